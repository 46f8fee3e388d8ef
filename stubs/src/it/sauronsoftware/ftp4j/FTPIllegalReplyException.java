/*
 * Stand-in for the ftp4j library, which no registry serves: ftp4j throws it
 * for a reply it cannot parse. Over commons-net such a reply comes as a
 * MalformedServerReplyException (an IOException) instead, so this class is
 * only declared, for the callers' catch blocks.
 */
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception {
}
