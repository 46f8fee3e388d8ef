/*
 * Stand-in for the ftp4j library, which no registry serves: the few
 * FTPClient members the app uses, done over Apache commons-net's FTPClient.
 */
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FTPClient {

    public static final int TYPE_BINARY = 2;
    public static final int SECURITY_FTPES = 2;

    private org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
    private volatile boolean aborted;
    private volatile boolean sendAbortCommand;
    private volatile OutputStream dataOut;

    // FTPES: TLS asked for on the plain port (AUTH TLS); the server's certificate is checked against
    // the default trust store.
    public synchronized void setSecurity(int security) {
        // Any value other than SECURITY_FTPES leaves plain FTP in place in this stub, and nothing
        // checks for an open connection. In ftp4j, SECURITY_FTPS gives implicit TLS, an unknown
        // value throws IllegalArgumentException, and a call made after connecting throws
        // IllegalStateException.
        if (security == SECURITY_FTPES) {
            FTPSClient ftps = new FTPSClient(false);
            ftps.setTrustManager(null);
            ftp = ftps;
        }
    }

    public synchronized void connect(String host, int port)
            throws IOException, FTPIllegalReplyException, FTPException {
        ftp.connect(host, port);
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            FTPException e = replyError();
            ftp.disconnect();
            throw e;
        }
    }

    public synchronized void login(String user, String pass)
            throws IOException, FTPIllegalReplyException, FTPException {
        if (!ftp.login(user, pass)) {
            throw replyError();
        }
        if (ftp instanceof FTPSClient) {
            ((FTPSClient) ftp).execPBSZ(0);
            ((FTPSClient) ftp).execPROT("P"); // the data connections go over TLS too
        }
    }

    // Uploads are always sent in binary mode, the only type the app uses.
    public void setType(int type) {
    }

    public synchronized void upload(File file, FTPDataTransferListener listener)
            throws IOException, FTPIllegalReplyException, FTPException {
        aborted = false;
        ftp.enterLocalPassiveMode();
        if (!ftp.setFileType(FTP.BINARY_FILE_TYPE)) {
            throw replyError();
        }
        InputStream in = new FileInputStream(file);
        try {
            OutputStream out = ftp.storeFileStream(file.getName());
            if (out == null) {
                throw replyError();
            }
            dataOut = out;
            listener.started();
            boolean stored;
            try {
                try {
                    byte[] buffer = new byte[65536];
                    int n;
                    while (!aborted && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        listener.transferred(n);
                    }
                    out.close();
                } catch (IOException e) {
                    // abortCurrentDataTransfer() closed the data connection
                    if (!aborted) {
                        throw e;
                    }
                }
                stored = ftp.completePendingCommand();
            } catch (IOException e) {
                listener.failed();
                // A broken data connection reaches the caller as a plain IOException in this stub,
                // whereas ftp4j reports it as FTPDataTransferException.
                throw e;
            }
            if (aborted) {
                if (sendAbortCommand) {
                    ftp.abort();
                }
                listener.aborted();
                // In this stub an aborted upload ends in FTPException with code 426, whereas ftp4j
                // throws FTPAbortedException.
                throw new FTPException(426, "Data transfer aborted");
            }
            if (!stored) {
                listener.failed();
                throw replyError();
            }
            listener.completed();
        } finally {
            dataOut = null;
            in.close();
        }
    }

    // Called from another thread than the one uploading.
    public void abortCurrentDataTransfer(boolean sendAbortCommand)
            throws IOException, FTPIllegalReplyException {
        this.sendAbortCommand = sendAbortCommand;
        aborted = true;
        OutputStream out = dataOut;
        if (out != null) {
            out.close();
        }
    }

    public synchronized void logout()
            throws IOException, FTPIllegalReplyException, FTPException {
        if (!FTPReply.isPositiveCompletion(ftp.sendCommand("REIN"))) {
            throw replyError();
        }
    }

    public synchronized void disconnect(boolean sendQuitCommand)
            throws IOException, FTPIllegalReplyException, FTPException {
        try {
            if (sendQuitCommand && !FTPReply.isPositiveCompletion(ftp.quit())) {
                throw replyError();
            }
        } finally {
            ftp.disconnect();
        }
    }

    private FTPException replyError() {
        return new FTPException(ftp.getReplyCode(), ftp.getReplyString().trim());
    }
}
