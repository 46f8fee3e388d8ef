/*
 * Stand-in for the ftp4j library, which no registry serves: the listener
 * that FTPClient.upload() tells about the progress of a transfer.
 */
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {

    void started();

    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
