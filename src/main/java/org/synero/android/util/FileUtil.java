package org.synero.android.util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

/**
 * <p>
 * <b>文件辅助类</b>
 * </p>
 * 
 * 
 */
public class FileUtil {

	private static final String TYPE_FILENAME = "filename";// 类型_文件名

	private static final String TYPE_FILEEXT = "fileext";// 类型_文件后缀
	
	/**
	 * 文件路径拼接
	 * @param paths
	 * @return
	 */
	public static String combine(String... paths) {
		// An empty argument list returns "" rather than a path.
		if (paths.length == 0) {
			return "";
		}

		// Each later segment is resolved against the path built so far, e.g. combine("a", "b",
		// "c.txt") gives "a/b/c.txt".
		File file = new File(paths[0]);
		for (int i = 1; i < paths.length; i++) {
			file = new File(file, paths[i]);
		}

		return file.getPath();
	}


	/**
	 * <p>
	 * 文件复制
	 * </p>
	 * 
	 * @param srcFileName
	 *            <p>
	 *            源文件
	 *            </p>
	 * @param descFileName
	 *            <p>
	 *            复制文件
	 *            </p>
	 * @return <p>
	 *         是否复制成功
	 *         </p>
	 */
	public static boolean copyFile(String srcFileName, String descFileName) {
		File srcFile = new File(srcFileName);
		File descFile = new File(descFileName);
		try {
			// The result of createNewFile is ignored, so an existing file is kept and overwritten
			// below. An IOException, such as a missing parent directory, ends the copy with false.
			descFile.createNewFile();
		} catch (IOException ioe1) {
			return false;
		}
		return copyFile(srcFile, descFile);		
	}
	
	/**
	 * <p>
	 * 文件是否存在
	 * </p>
	 * 
	 * @param fileName
	 *            <p>
	 *            文件路径
	 *            </p>
	 * @return <p>
	 *         如果存在，则返回true，否则返回false
	 *         </p>
	 */
	public static boolean existsFile(String fileName) {
		File srcFile = new File(fileName);
		return srcFile.exists();
	}

	/**
	 * <p>
	 * 文件复制（主要使用nio，效率高）
	 * </p>
	 * 
	 * @param srcFile
	 *            <p>
	 *            源文件
	 *            </p>
	 * @param destFile
	 *            <p>
	 *            复制后的文件
	 *            </p>
	 * @return <p>
	 *         true if and only if the file was copied; false otherwise
	 *         </p>
	 */
	public static boolean copyFile(File srcFile, File destFile) {
		boolean result = false;
		FileChannel srcChannel = null;
		FileChannel dstChannel = null;
		try {
			srcChannel = new FileInputStream(srcFile).getChannel();
			// FileOutputStream opens without append, so any existing destination content is
			// truncated.
			dstChannel = new FileOutputStream(destFile).getChannel();
			srcChannel.transferTo(0, srcChannel.size(), dstChannel);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (srcChannel != null) {
				try {
					srcChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (dstChannel != null) {
				try {
					dstChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * <p>
	 * 文件内容转换为Base64字符串
	 * </p>
	 * 
	 * @param filePath
	 *            <p>
	 *            文件路径
	 *            </p>
	 * @return <p>
	 *         Base64字符串，读取失败时返回空字符串
	 *         </p>
	 */
	public static String inputStreamToBase64(String filePath) {

		StringBuilder sb = new StringBuilder("");
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			// The whole file is read into a single buffer sized by file.length() cast to int.
			byte[] buffer = new byte[(int) file.length()];
			fis.read(buffer, 0, buffer.length);
			fis.close();
			// Base64.DEFAULT inserts line breaks into long output. Every 3 input bytes become 4
			// characters.
			sb.append(Base64.encodeToString(buffer, Base64.DEFAULT));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * <p>
	 * Base64文本转字节流
	 * </p>
	 * 
	 * @param file
	 *            <p>
	 *            Base64文本文件
	 *            </p>
	 * @return <p>
	 *         二进制流
	 *         </p>
	 */
	public static InputStream base64ToInputStream(File file) {
		ByteArrayInputStream stream = null;
		try {
			FileInputStream reader = new FileInputStream(file);
			// The file is read as text with the platform default charset before decoding.
			byte[] out = new byte[(int) file.length()];
			reader.read(out, 0, out.length);
			byte[] data = Base64.decode(new String(out), Base64.DEFAULT);
			stream = new ByteArrayInputStream(data);
		} catch (Exception e) {
			return null;
		}
		return stream;
	}
	
	/**
	 * <p>
     * 删除指定的文件
     * </p>
     * 
     * @param fileName
     *            <p>
     *            文件完整路径名
     *            </p>
     * @return <p>
	 * 			  true if and only if the file was deleted; false otherwise
	 * 			  </p>
     */
	public static boolean deleteFile(String fileName){
		File file = new File(fileName);
		// File.delete returns false for a missing file or a non-empty directory.
		boolean b = file.delete();
		return b;
	}

	/**
     * <p>
     * 读取文件内容
     * </p>
     * 
     * @param path
     *            <p>
     *            文件路径,默认使用UTF-8编码格式
     *            </p>
     * @return 返回文件内容，如果读取文件内容失败则返回空
     */
	public static String readTxt(String path){
		return readTxt(path, "utf-8");
	}

	/**
     * <p>
     * 读取文件内容
     * </p>
     * 
     * @param path
     *            <p>
     *            文件路径
     *            <p>
     * @param encode
     *            <p>
     *            文件的编码格式
     *            </p>
     * @return 返回文件内容(注意：当文件内容为空时也返回空字符串)，如果读取文件内容失败则返回空
     */
	public static String readTxt(String path, String encode) {
		File f = new File(path);
		try {
			FileInputStream in = new FileInputStream(f);
			// An empty file gives "", the same value returned on failure, so callers cannot tell
			// the two apart.
			byte[] buff = new byte[(int)f.length()];
			in.read(buff, 0, buff.length);
			
			String content = new String(buff, encode);
			
			in.close();
			
			return content;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
		
	/**
	 * <p>
     * 读取指定路径文件内容并编码为String
     * </p>
	 *  
	 * @param context
     *            <p>
     * 			  上下文
     *            </p>
     * @param fileName
     *            <p>
     * 			  文件完整路径
     *            </p>
	 * @return 文件内容（各行直接拼接），读取失败时返回空字符串
	 */
	public static String readFile2String(Context context,String fileName)
	{
		String result = "";
		InputStream inFile = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try
		{
			inFile = new FileInputStream(fileName);
			isr = new InputStreamReader(inFile, Charset.forName("UTF-8"));
			br = new BufferedReader(isr);	
			String str;
			
			while ((str = br.readLine()) != null) {
			    // Lines are joined without separators, e.g. "a\nb" becomes "ab".
			    result  += str;
			}
		}
		catch(IOException ex)
		{
			result = "";
		}
		finally
		{
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (inFile != null) {
					inFile.close();
				}
			}
			catch(IOException ex1)
			{
				ex1.printStackTrace();
			}
		} 
		return result;
	}
	/**
	 * <p>
	 * 删除文件夹
	 * </p>
	 * 
	 * @param path
	 *            <p>
	 *            文件夹路径
	 *            <p>
	 * 
	 */	
	public static void deleteFiles(String path) {
		File d = new File(path);
		if (d.isDirectory()) {
			File[] files = d.listFiles();
			for (File file : files) {
				if (file.isDirectory()) {
					// Children are emptied first, because File.delete removes only empty
					// directories.
					deleteFiles(file.getAbsolutePath());
				}
				file.delete();
			}
		}
		// d is deleted last, whether it is a plain file or a now-empty directory.
		d.delete();
	}

	/**
	 * <p>
	 * 获取文件名或文件后缀
	 * </p>
	 * 
	 * @param path
	 *            <p>
	 *            文件路径
	 *            <p>
	 * @param type
	 *            <p>
	 *            加载类型 TYPE_FILENAME: 获取文件名 TYPE_FILEEXT: 获取文件后缀
	 *            </p>
	 * @return 文件名或文件后缀
	 */
	private static String getFileNameOrExt(String path, String type) {
		String filename = new File(path).getName();
		// The last dot splits name and extension, e.g. "b.tar.gz" gives "b.tar" and "gz". With no
		// dot, both calls return the whole name.
		int dot = filename.lastIndexOf(".");

		if (dot < 0) {
			return filename;
		}

		if (type.equals(TYPE_FILENAME)) {
			return filename.substring(0, dot);
		} else if (type.equals(TYPE_FILEEXT)) {
			return filename.substring(dot + 1, filename.length());
		}

		// An unrecognised type returns the whole file name.
		return filename;
	}

	/**
	 * <p>
	 * 获取文件名
	 * </p>
	 * 
	 * @param path
	 *            <p>
	 *            文件路径
	 *            <p>
	 * @return 文件名
	 */
	public static String getFileName(String path) {
		return getFileNameOrExt(path, TYPE_FILENAME);
	}

	/**
	 * <p>
	 * 获取文件后缀
	 * </p>
	 * 
	 * @param path
	 *            <p>
	 *            文件路径
	 *            <p>
	 * @return 文件后缀
	 */
	public static String getFileExt(String path) {
		return getFileNameOrExt(path, TYPE_FILEEXT);
	}

	/**
	 * <p>
	 * 获取url的文件名(建议用于判断URL为文件的情况)
	 * </p>
	 * 
	 * @param url
	 *            <p>
	 *            文件路径
	 *            <p>
	 */
	public static String getFileNameByUrl(String url) {
		if (url == null || url.equals("")) {
			return null;
		}
		int pos = url.lastIndexOf('/');
		if (pos == -1) {
			pos = url.lastIndexOf('\\');
			if (pos == -1) {
				return url;
			}
		}
		String fileName = url.substring(pos + 1);
		return fileName;
	}
	
	/**
	 * <p>
	 * 获取文件大小(单位字节)
	 * </p>
	 * 
	 * @param f
	 *            <p>
	 *            待取大小的文件
	 *            <p>
	 * @return 文件大小,单位为字节
	 */
	public static long getFileSize(File f){
		long size = 0;
		try {
			if (!f.exists()) {
				return size;
			}
			if (f.isFile()) {
				return f.length();
			}

			// Lengths of all entries under the directory are summed, recursing into
			// subdirectories.
			File[] flist = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFileSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return size;
	}

	/**
	 * <p>
	 * 创建文件目录
	 * </p>
	 * 
	 * @param dirName
	 *            <p>
	 *            文件目录
	 *            <p>
	 * 
	 */
	public static void createDirs(String dirName) {
		// Nothing is created unless external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File SDDir = Environment.getExternalStorageDirectory()
					.getAbsoluteFile();

			// The leading separator still places dirName beneath the storage root, because
			// File(parent, child) joins the two.
			File dir = new File(SDDir, File.separator + dirName);
			dir.mkdirs();
		}
	}


	/**
	 * <p>
	 * 读取assert下的文本文件
	 * </p>
	 * 
	 * @param context
	 *            <p>
	 *            上下文
	 *            <p>
	 * @param fileName
	 *            <p>
	 *            文件名
	 *            <p>
	 * @return 返回读取到的文本数据
	 */
	public static String readAssertFile(Context context, String fileName) {
		String to = "";
		InputStream inFile = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		try {
			inFile = context.getAssets().open(fileName);
			isr = new InputStreamReader(inFile, Charset.forName("UTF-8"));
			br = new BufferedReader(isr);
			String mline;

			while ((mline = br.readLine()) != null) {
				// Asset lines are joined without line breaks. An IOException yields "".
				to += mline;
			}
		} catch (IOException ex) {
			to = "";
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (inFile != null) {
					inFile.close();
				}
			} catch (IOException ex1) {
				ex1.printStackTrace();
			}
		}
		return to;
	}

	/**
	 * <p>
	 * 将文本内容写入文本文件
	 * </p>
	 * 
	 * @param filePath
	 *            <p>
	 *            待写入的文件路径
	 *            </p>
	 * @param content
	 *            <p>
	 *            待写入的文件内容
	 *            </p>
	 * @param flag
	 *            <p>
	 *            True末尾追加，False覆盖
	 *            </p>
	 * @return 返回错误信息，空则返回成功
	 */
	public static String writeFile(Context context,String filePath, String content, boolean flag){
		final String IOERROR_PREFIX = "文件存储失败，失败原因：";
		String result = "";
		
		File file = new File(filePath);
		// Parent directories are created first, because FileOutputStream fails when they are
		// missing.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		FileOutputStream fileoutputstream = null;
		try {
			fileoutputstream = new FileOutputStream(file, flag);
			// getBytes uses the platform default charset.
			fileoutputstream.write(content.getBytes());
			fileoutputstream.flush();
		} catch (Exception e) {
			result = IOERROR_PREFIX + e.getMessage();
		} finally {
			try {
				if (fileoutputstream != null) {
					fileoutputstream.close();
				}
			} catch (IOException e) {
				// A failed close replaces any earlier error message. An empty result means
				// success.
				result = IOERROR_PREFIX + e.getMessage();
			}
		}
		return result;
	}
	
	/**
	 * <p>
	 * 将文本内容写入文本文件
	 * </p>
	 * 
	 * @param context
	 *            <p>
	 *            当前运行的上下文环境
	 *            </p>
	 * @param filePath
	 *            <p>
	 *            待写入的文件路径
	 *            </p>
	 * @param content
	 *            <p>
	 *            待写入的文件内容
	 *            </p>
	 * @return 返回错误信息，空则返回成功
	 */
	public static String writeFile(Context context,String filePath, String content){
		// Always overwrites the file, never appends.
		return writeFile(context,filePath, content,false);
	}	
}
