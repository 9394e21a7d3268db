// WebViewManager 链入的脚本。
// 图片先显示 transparent.png 占位；下载完成后，WebViewManager 注入的脚本把 src 换成 src_link。
// 换图全在注入的脚本里做，这里不需要别的代码。
