/*
 * Provides a static factory that builds a plain ErrorResult, not a ShareError instance, carrying
 * the caller's extension text.
 */
package com.s.plugin.share.error;

import com.s.core.model.ErrorResult;

public class ShareError extends ErrorResult {
	
	/**
	 * 分享相关的错误统一使用固定错误码11
	 */
	public static ErrorResult create(String extension){
		return new ErrorResult(11, extension); 
	}
	
}
