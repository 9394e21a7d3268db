/*
 * Prepares article HTML for a WebView and fills in its images after the page shows. parserHtml
 * strips link targets from a jsoup Document, swaps each img source for a transparent placeholder,
 * keeps the local and remote addresses in custom attributes, resizes images, and injects a
 * stylesheet and script; showHtml then loads the result. When the page finishes, the client calls
 * the registered callback and starts a background download of every URL gathered in the static
 * imgUrls list. As each image file becomes available locally, injected JavaScript points the
 * matching img at it.
 */
package com.dorsavel.ColumbusSquare.webview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorsavel.ColumbusSquare.R;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.utils.DensityUtil;
import com.dorsavel.ColumbusSquare.volley.VolleyFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 解析处理html的类
 */
public class WebViewManager {

	private WebView webView;
	private WebViewInterface webViewInterface;
	private Resources resources;
	private Context context;

	/**
	 * Filled by handleImageClickEvent and read by onPageFinished, so parsing must happen before
	 * the page finishes loading.
	 */
	public static List<String> imgUrls = new ArrayList<String>();

	public interface WebViewInterface {
		public void onPageFinished();
	}

	public WebViewManager(WebView webView, Context c) {
		this.webView = webView;
		this.context = c;

		// The settings and client are attached at construction, so each page later loaded into
		// this WebView triggers the image download.
		setupWebView();
		webViewSetClient();

		resources = c.getResources();
	}

	/**
	 * Must be set before any page finishes loading, because onPageFinished calls it without a
	 * check.
	 */
	public void setWebViewInterface(WebViewInterface webViewInterface) {
		this.webViewInterface = webViewInterface;
	}

	public void showHtml(String data) {
		webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
	}

	private void setupWebView() {
		webView.setVerticalScrollBarEnabled(false);
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("utf-8");
		ws.setLoadsImagesAutomatically(true);
	}

	private void webViewSetClient() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webViewInterface.onPageFinished();

				// 多出的一个null元素作为下载任务的结束标记
				DownloadWebImgTask t = new DownloadWebImgTask();
				// The array is one slot longer than the list, so its last element is null;
				// doInBackground stops when it reaches that null.
				String[] urlStrArray = new String[imgUrls.size()+1];
				imgUrls.toArray(urlStrArray);
				t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlStrArray);
			}
		});
	}

	/**
	 * Order matters: images are rewritten and links cleared before the head is extended and the
	 * document serialized.
	 */
	public String parserHtml(final Document doc) {
		handleImageClickEvent(doc);
		clearHtmlA(doc);
		return handleDocument(doc);
	}

	// remove <a href=''>
	private void clearHtmlA(Document doc) {
		Elements es = doc.getElementsByTag("a");
		for (Element e : es) {
			if (e.hasAttr("href")) {
				e.removeAttr("href");
			}
		}
	}

	private void handleImageClickEvent(final Document doc) {
		Elements es = doc.getElementsByTag("img"); // 获取文档中所有的img标签

		for (Element e : es) {
			// Images without a src are dropped and never queued for download.
			if(!e.hasAttr("src")){
				e.remove();
				continue;
			}
			// A relative src is turned into an absolute URL by prefixing the root URL resource;
			// this same string is later matched against ori_link.
			String imgUrl = resources.getString(R.string.url_root) + e.attr("src").trim(); // src属性值
			if (imgUrl == null || imgUrl.equals("")) {
				e.remove();
				continue;
			}
			imgUrls.add(imgUrl);
			// Keeps the leading slash, so ".../a/b.png" gives "/b.png".
			String imgName = imgUrl.substring(imgUrl.lastIndexOf("/"));
			if (imgName.endsWith(".gif")) {
				e.remove();
				continue;
			}
			// The page shows the placeholder until a download finishes and the script copies
			// src_link into src.
			String imgSrcLink = "file:///mnt/sdcard/test/"  + imgName; // 本地图片地址
			e.attr("src", "file:///android_asset/transparent.png"); // 加载空的透明背景 占位。后面下载完会替换。
			
			// 重置图片宽高
			if (e.hasAttr("width") && e.hasAttr("height")) {
				// Only plain integers are resized. Values like "50%" or "100px" are kept.
				try {
					// The width is replaced by one derived from the screen, and the height is
					// scaled to keep the aspect ratio.
					Point pNews = getImageViewWH(context, new Point(Integer.parseInt(e.attr("width")), Integer.parseInt(e.attr("height"))));
					e.attr("width", "" + pNews.x);
					e.attr("height", "" + pNews.y);
				} catch (NumberFormatException ex) {
					// a size with a unit or percent stays as the page gives it
				}
			}
			
			// src_link is the local path to show, and ori_link is the key that onProgressUpdate
			// matches on.
			e.attr("src_link", imgSrcLink);
			e.attr("ori_link", imgUrl);
			Log.i("Tag", "img=====>" + e.toString());
		}
	}

	/**
	 * Assumes the document has a head element; get(0) throws if the list is empty.
	 */
	private String handleDocument(final Document doc) {
		// 加入一些样式及脚本
		doc.getElementsByTag("head")
		   .get(0)
		   .append("<link  rel='stylesheet' href='file:///android_asset/style.css' />"
		  + "<script type='text/javascript' src='file:///android_asset/image.js'></script>");
		return doc.html();
	}
	
	public static Point getImageViewWH(Context context, Point p) { 
        Point pNew = new Point(); 
        
        if (p.x < 720) { 
            pNew.x = DensityUtil.px2dip(context,InitApplication.screenWidth) - 20;
        } else { 
        	pNew.x = DensityUtil.px2dip(context,InitApplication.screenWidth) - 20;
        } 

        // Keeps the aspect ratio. With a target width of 340 and a 600x400 image, 400 * (340 /
        // 600f) = 226.67, which truncates to 226. The float cast avoids integer division to zero.
        pNew.y = (int)(p.y * (pNew.x / ((float)p.x))); 

        return pNew; 
    } 

	/**
	 * webview的Js接口类
	 */
	public class Js2JavaInterface {

		private Context context;

		private String TAG = "JsUseJaveInterface";

		public void setImgSrc(String src) {
			Log.i(TAG, "setImgSrc : " + src);
		}

	}
	
	/**
	 * 下载线程
	 */
	public class DownloadWebImgTask extends AsyncTask<String, String, Void> {

		public static final String TAG = "DownloadWebImgTask";
		
		/**
		 * Runs on the UI thread once per URL whose file is ready, so loadUrl may touch the WebView
		 * here.
		 */
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// 转义后再拼入js字符串字面量
			String escapedUrl = values[0].replace("\\", "\\\\").replace("\"", "\\\"")
					.replace("\n", "\\n").replace("\r", "\\r");
			// Every img whose ori_link equals the finished URL gets its src set to its src_link,
			// and its background is cleared. The URL is escaped first so it stays inside the
			// double-quoted JavaScript literal.
			webView.loadUrl("javascript:(function(){"
					+"var objs = document.getElementsByTagName(\"img\"); "
					+"for(var i=0;i<objs.length;i++)  {"
					+"    var imgSrc = objs[i].getAttribute(\"src_link\"); "
					+"    var imgOriSrc = objs[i].getAttribute(\"ori_link\");"
					+ "if(imgOriSrc == \"" + escapedUrl + "\"){"
					+"    objs[i].setAttribute(\"src\",imgSrc);"
					+"    objs[i].style.backgroundImage='url(none)';}"
					+ "}" + "})()");  
		}
		
		@Override
		protected void onPostExecute(Void result) {
		}

		/**
		 * Downloads the URLs one at a time. A URL whose file already exists is published without
		 * being fetched again.
		 */
		@Override
		protected Void doInBackground(String... params) {
			File f=null;
			InputStream is = null;
			OutputStream os = null;
			if(params.length==0) {
				return null;
			}

		    //1.创建图片缓存文件夹
			String path = VolleyFileManager.getBitmapDirectory();
			f=new File(path);
			if(!f.exists()){
				f.mkdir();
			}
			
			String strUrl=null;
			for (int i = 0; i < params.length; i++) {
				strUrl = params[i];
				f = null;
				
				// The trailing null added in onPageFinished ends the loop.
				if(strUrl==null)
					return null;
				
				try {
					//2.根据url生成文件名
					File tempFile = new File(strUrl);
					int loc = strUrl.lastIndexOf("/");
					String name = strUrl.substring(loc + 1,strUrl.length());
					Log.i(TAG,"file name : " + name + " , tempFile name : " + tempFile.getName());
					Log.i(TAG," url : "+strUrl);
					
					//3.如果文件在本地已存在则不用下载
					f = new File(Environment.getExternalStorageDirectory() + "/test/" + name);
					Log.i("Tag", "图片地址"+f.getAbsolutePath());
					// The file name is the text after the last slash, so URLs that share a final
					// segment map to the same cached file.
					if (f.exists()) {
						publishProgress(strUrl);
						continue;
					}
					
					if (!f.exists()) {
						try {
							f.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					 
					//4.动态下载图片
					URL url = new URL(strUrl);
					HttpURLConnection uc = (HttpURLConnection) url.openConnection();
					uc.setRequestMethod("GET");
					uc.setDoInput(true);
					uc.connect();
					 
					is = uc.getInputStream();
					os = new FileOutputStream(f);

					int readed = 0;
					byte[] buffer = new byte[1024];
					// Copies the response in 1 KB chunks until read reports no more bytes.
					while ((readed = is.read(buffer)) > 0) {
						os.write(buffer, 0, readed);
					}
						 
					os.flush();
					//加载url
					publishProgress(strUrl);
					
				} 
				catch (IOException e) {
					// Deletes the empty or partial file that createNewFile left, so a later run
					// won't take it as already cached.
					e.printStackTrace();
					//出错则删除文件
					if (f != null) 
						f.delete();
				}
				finally {
					// Closing happens on every pass, whether or not the download succeeded.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return null;
		}
	}
}
