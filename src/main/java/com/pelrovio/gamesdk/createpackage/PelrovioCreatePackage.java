/*
 * Copies the asset WXPayEntryActivity.txt byte for byte into the app's private files directory as
 * WXPayEntryActivity.java. createPackage is the entry point and hands off to wirteData. wirteData
 * opens the asset through getInputStr, then streams it to the output file in 1 KB chunks. A lazily
 * created shared instance is available through getInstance.
 */
package com.pelrovio.gamesdk.createpackage;

import android.app.Activity;
import android.content.res.AssetManager;

import com.pelrovio.gamesdk.log.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PelrovioCreatePackage {
	private static PelrovioCreatePackage mCreatePackage;

	/**
	 * 此类标签
	 */
	private final String TAG = "pelrovio-CreatePackage";

	public PelrovioCreatePackage() {
	}

	/**
	 * 单例模式
	 * 
	 * @return PelroVioCreatePackage
	 */
	public synchronized static PelrovioCreatePackage getInstance() {
		// Synchronized, so two threads making the first call at the same time still create only
		// one instance.
		if (mCreatePackage == null) {
			mCreatePackage = new PelrovioCreatePackage();
		}
		return mCreatePackage;
	}

	/**
	 * 写出WXPayEntryActivity文件
	 * 
	 * @param mActivity
	 */
	public void createPackage(Activity mActivity) {
		wirteData(mActivity);
	}

	/**
	 * 写入数据
	 * 
	 * @param mActivity
	 */
	private void wirteData(Activity mActivity) {
		// 将Assets文件夹中的WXPayEntryActivity.txt取出，并写入指定路径
		// 1.获取输入流 2.创建输出流，两者在结束或出错时都会关闭
		try (InputStream is = getInputStr(mActivity);
			 OutputStream out = new FileOutputStream(
					mActivity.getFilesDir() + "/WXPayEntryActivity.java")) {
			byte[] fileReader = new byte[1024];
			int index = 0;
			// 3.保存文件
			while (true) {
				if ((index = is.read(fileReader)) == -1) {
					break;
				}
				 // read returns how many bytes it filled, up to 1024, or -1 at the end; only that
				 // count is written, so a last chunk of 300 bytes does not carry stale bytes from
				 // the previous read.
				 out.write(fileReader, 0, index);
			}

			Log.i(TAG, "写入完成！");
		} catch (FileNotFoundException e) {
			// FileNotFoundException has to be caught before IOException because it is a subclass;
			// both handlers only log, so createPackage returns normally even when the copy fails.
			Log.i(TAG, "IO异常！");
			e.printStackTrace();
		} catch (IOException e) {
			Log.i(TAG, "IO异常！");
			e.printStackTrace();
		}

	}

	/**
	 * 获取输入流
	 */
	private InputStream getInputStr(Activity mActivity) throws IOException {
		AssetManager assets = mActivity.getAssets();
		InputStream open = null;

		try {
			open = assets.open("WXPayEntryActivity.txt");
		} catch (IOException e) {
			Log.i(TAG, "出异常了");
			// Rethrown after logging; because resources open in order, the output file is then
			// never created.
			throw e;
		}
		return open;
	}

	/**
	 * 获取输出文件夹
	 */
	private File getOutputFile(Activity mActivity) {
		String str = mActivity.getPackageName();
		String desPath = str.replace(".", "/");
		desPath = desPath + "/wxapii/";
		File dirFile = new File(desPath);
		Log.i(TAG, "desPath=" + desPath);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		dirFile = new File("");
		Log.i(TAG, "dirFile=" + dirFile.toString());
		return dirFile;
	}

}
