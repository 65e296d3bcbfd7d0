/*
 * Asks the user to confirm, downloads an APK into app-private storage and hands it to the system
 * installer. Each get*APK method shows a yes/no dialog, and on yes it calls getFile. getFile shows
 * a horizontal progress dialog and runs getDataSource on a new thread. That thread streams the
 * download to a file, posting messages to the handler for progress or failure, then opens the
 * saved file through the FileProvider. fileSize, downLoadFileSize and handlerText are shared
 * between the worker thread and the handler.
 */
package com.raltetix.news.shuqianrb.mainPage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckVersionUpdateUtils
{
	private final String uriPath = "https://apps.example//apk/hswz/SZ-hswz.apk";
	private final String uriXFSKPath = "https://gdown.baidu.com/data/wisegame/62c4941158468830/jiangsudianlishenghuo.apk";
	private final String uriTVBuyPath = "https://gdown.baidu.com/data/wisegame/62c4941158468830/jiangsudianlishenghuo.apk";
	
	ProgressDialog pMDialog;
	String currentTempFilePath;
	Context context;
	ProgressDialog progressDialog;
	String handlerText;
	public static final String APK_NAME = "jiangsudianlishenghuo.apk";
	private static final String APK_BOOK_NAME = "jiangsudianlishenghuo.apk";
	private static final String APK_TV_NAME = "jiangsudianlishenghuo.apk";
	public static final String DB_PATH = "/data/data/com.raltetix.news.shuqianrb/files/";
	
	int autoUpdate = 0;

	/**
	 * Names the file that getDataSource writes and reads back for install. getTVAPK and getBookAPK
	 * set it before downloading, while getAPK keeps whatever value it last held.
	 */
	public String APKName = APK_NAME;

	public CheckVersionUpdateUtils(Context context,int update)
	{
		this.context = context;
		this.autoUpdate = update;
	}

	/**
	 * 寒山闻钟APK下载
	 */
	public void getAPK()
	{
		new AlertDialog.Builder(context)
				.setTitle("温馨提示")
				.setMessage("您即将下载寒山闻钟")
				.setPositiveButton("是", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						String strURL = uriPath;
						dialogInterface.dismiss();
						getFile(strURL);
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener()
		{	
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();
	}
	
	/*
	 * 电力生活APK下载
	 */
	public void getTVAPK(){
		new AlertDialog.Builder(context)
		.setTitle("温馨提示")
		.setMessage("您即将下载电力生活")
		.setPositiveButton("是", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				String strURL = uriTVBuyPath;
				APKName = APK_TV_NAME;
				dialogInterface.dismiss();
				getFile(strURL);
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener()
		{	
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();
	}

	/*
	 * 下载图书APK
	 */
	public void getBookAPK(String tips){
		new AlertDialog.Builder(context)
		.setTitle("温馨提示")
		.setMessage(tips)
		.setPositiveButton("是", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				String strURL = uriXFSKPath;
				APKName = APK_BOOK_NAME;
				dialogInterface.dismiss();
				getFile(strURL);
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener()
		{	
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();
	}
	public void getFile(final String strURL)
	{
		// A new dialog is created for each download and kept in pMDialog, so that the handler and
		// getDataSource can update and dismiss it.
		pMDialog = new ProgressDialog(context);
		pMDialog.setTitle("正在下载安装包,请稍候......");
		pMDialog.setProgress(0);
		pMDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pMDialog.setIndeterminate(false);
		pMDialog.show();
		// The download runs off the calling thread. Any exception from getDataSource is turned
		// into message 0, which shows handlerText as a toast.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					getDataSource(strURL);
				} catch (Exception e)
				{
					e.printStackTrace();
					handlerText = "SD卡无法加载或不存在";
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * fileSize is the length reported by the server, which is -1 when unknown. downLoadFileSize is
	 * the count of bytes written so far. The worker thread writes both and the handler reads them
	 * for the progress bar.
	 */
	int fileSize, downLoadFileSize;

	/**
	 * 下载安装包到应用目录并打开安装
	 * 
	 * @param strPath
	 */
	public void getDataSource(String strPath) throws Exception
	{
		// Anything that is not an http or https URL skips the whole download and install.
		if (URLUtil.isNetworkUrl(strPath))
		{
			URL myURL = new URL(strPath);
			HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
			InputStream is = null;
			FileOutputStream fos = null;
			try
			{
			conn.connect();
			is = conn.getInputStream();
			fileSize = conn.getContentLength();
			downLoadFileSize = 0;
			if (is == null)
			{
				throw new RuntimeException("stream is null");
			}
			// Kept private to the app; the installer reads it through the FileProvider.
			fos = context.openFileOutput(APKName,
					Context.MODE_PRIVATE);

			// Data is read 128 bytes at a time, and message 2 is posted after each chunk. A
			// 1,048,576-byte file therefore sends 8192 progress messages.
			byte[] buf = new byte[128];
			do
			{
				int numread = is.read(buf);
				if (numread == -1)
				{
					break;
				}
				downLoadFileSize += numread;
				fos.write(buf, 0, numread);
				handler.sendEmptyMessage(2);
			} while (true);
			} finally
			{
				// Close failures are swallowed, so that the file, the stream and the connection
				// are each released even if an earlier close throws.
				if (fos != null)
				{
					try
					{
						fos.close();
					} catch (Exception ex)
					{
					}
				}
				if (is != null)
				{
					try
					{
						is.close();
					} catch (Exception ex)
					{
					}
				}
				conn.disconnect();
			}
			pMDialog.dismiss();
			// The path is rebuilt from APKName, the same name openFileOutput used, so it points at
			// the file just written.
			File myTempFile = context.getFileStreamPath(APKName);
			currentTempFilePath = myTempFile.getAbsolutePath();
			openFile(myTempFile);
			try
			{
				is.close();
			} catch (Exception ex)
			{
			}
		}
	}

	private void openFile(File f)
	{
		Intent intent = new Intent();
		// FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI.
		// FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		// The authority is the package name plus ".fileprovider". FileProvider.getUriForFile
		// throws IllegalArgumentException if no provider with that authority covers the file.
		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f), type);
		context.startActivity(intent);
	}

	private String getMIMEType(File f)
	{
		String type;
		String fName = f.getName();
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		/* 依扩展名的类型决定MimeType */
		if (end.equals("apk"))
		{
			type = "application/vnd.android.package-archive";
		} else
		{
			type = "*";
		}
		if (!end.equals("apk"))
		{
			type += "/*";
		}
		return type;
	}

	/**
	 * Deletes the file at the given path if it exists. The boolean result of delete is ignored.
	 */
	public void delFile(String strFileName)
	{
		File myFile = new File(strFileName);
		if (myFile.exists())
		{
			myFile.delete();
		}
	}
	/**
	 * Message codes are: 0 dismisses both dialogs and toasts handlerText; 2 updates progress; 3
	 * dismisses progressDialog; 4 dismisses both dialogs and opens uriPath with ACTION_VIEW.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					if (progressDialog != null)
					{
						progressDialog.dismiss();
					}
					if (null != pMDialog)
					{
						pMDialog.dismiss();
					}
					Toast.makeText(context, handlerText, Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:
					if (fileSize > 0)
					{
						// The long cast keeps the product from overflowing int. For example,
						// 30,000,000 * 100 exceeds Integer.MAX_VALUE, but as a long 3,000,000,000
						// / 60,000,000 = 50. The fileSize > 0 guard skips the update when the
						// length is unknown or zero.
						pMDialog.setProgress((int) ((long) downLoadFileSize * 100 / fileSize));
					}
					break;
	
				case 3:
					if (progressDialog != null)
					{
						progressDialog.dismiss();
					}
					break;
	
				case 4:
					if (progressDialog != null)
					{
						progressDialog.dismiss();
					}
					if (null != pMDialog)
					{
						pMDialog.dismiss();
					}
					Uri uri = Uri.parse(uriPath);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
					break;
	
				default:
					break;
			}
		}
	};
}
