/*
 * Stand-in for the ftp4j library, which no registry serves: thrown when the
 * FTP server answers with a failure reply.
 */
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {

    private final int code;

    public FTPException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
