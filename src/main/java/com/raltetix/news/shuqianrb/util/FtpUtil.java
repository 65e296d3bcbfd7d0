/*
 * Uploads one local file to an FTP server with Apache Commons Net in a single blocking call. It
 * connects, logs in, switches to binary mode, stores the stream under the given name and logs out.
 * The result is true only when storeFile reports success; any exception gives false, and an open
 * connection is closed in every case.
 */
package com.raltetix.news.shuqianrb.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;

public class FtpUtil {

    public static boolean uploadFileToFtp(String filePath, String fileName) {
        System.out.println("===start=====");
        FTPClient ftpClient = new FTPClient();
        // Stays false unless storeFile is reached and the server accepts the transfer.
        boolean b = false;
        try {
            ftpClient.connect("upload.example");
            System.out.println("===code=====" + ftpClient.getReplyCode());
            // The login result is only printed, so a refused login does not stop the flow;
            // storeFile then gets a failing reply and b stays false.
            Boolean isLoginBoolean = ftpClient.login("YOUR_FTP_USER", "YOUR_FTP_PASSWORD");
            System.out.println("====login=====" + isLoginBoolean);
            File file = new File(filePath);
            System.out.println("====filePath=====" + filePath);
            InputStream is = new FileInputStream(file);
            // The inner finally closes the file stream even when storeFile throws, before the
            // outer catch handles the exception.
            try {

            //指定上传路径
            ftpClient.changeWorkingDirectory("ftp://upload.example/");
            //指定上传文件类型
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);

            // Binary type, set just above, keeps the bytes from line-ending translation; storeFile
            // returns false rather than throwing when the server rejects the transfer.
            b = ftpClient.storeFile(fileName, is);

            } finally {
                is.close();
            }
            ftpClient.logout();
        } catch (Exception e) {
            System.out.println("====Exception=====");
            e.printStackTrace();
            // The outer finally still runs after this return, so the connection is closed on the
            // failure path too.
            return false;
        } finally {
            System.out.println("====finally=====");
            // The guard skips disconnect when connect itself failed; exceptions from disconnect
            // are only printed, so they cannot replace the value being returned.
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        System.out.println("=====end====" + b);
        return b;
    }
}
