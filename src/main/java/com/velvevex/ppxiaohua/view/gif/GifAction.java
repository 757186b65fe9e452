package com.velvevex.ppxiaohua.view.gif;

/**
 * 描述:声明Gif解析完毕后的回调接口
 */
public interface GifAction {
	/**
	 * 回调函数，Gif解码完毕时被调用
	 * @param isSuccess boolean true成功,false失败
	 * @param frameCount int 帧数
	 */
	public void parseOk(boolean isSuccess,int frameCount);
}
