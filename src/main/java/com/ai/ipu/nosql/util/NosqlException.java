/*
 * Lists the error kinds of the NoSQL component, each pairing a numeric code with a Chinese
 * message. It is an enum and not a Throwable, so it cannot be thrown itself.
 */
package com.ai.ipu.nosql.util;

import com.ai.ipu.basic.doc.NonJavaDoc;

/**
 * Nosql服务组件异常类
 */
@NonJavaDoc
public enum NosqlException {
	/**
	 * 数据串不能为空
	 */
	DATA_IS_NULL(1L, "数据串不能为空"),
	
	/**
	 * 找不到符合条件的记录
	 */
	RESULT_IS_NULL(2L, "找不到符合条件的记录"),
    /**
     * server配置解析或使用异常
     */
    IPU_NOSQL_SERVER_PROPERTIES_ERR(3L, "请确认server是否配置正确"),
    /**
     * readPreference信息解析或配置异常
     */
    IPU_NOSQL_READ_PREFERENCE_ERR(4L, "请确认readPreference是否配置正确"),
    /**
     * encryptedClass信息解析或配置异常
     */
    IPU_NOSQL_DECRYPTED_CLASS_IS_NULL(5L, "请确认encryptedClass是否配置"),
    /**
     * encryptedMethod信息解析或配置异常
     */
    IPU_NOSQL_DECRYPTED_METHOD_IS_NULL(6L, "请确认encryptedMethod是否配置"),
    /**
     * encryptedPasswd样式异常
     */
    IPU_NOSQL_ENCRYPTED_PASSWD_STYLE_ERR(7L, "请确认encryptedPasswd是否配置正确"),
    /**
     * authMechanism为空
     */
    IPU_NOSQL_AUTH_MECHANISM_IS_NULL(8L, "请确认authMechanism是否配置"),
    /**
     * authMechanism样式异常
     */
    IPU_NOSQL_AUTH_MECHANISM_STYLE_ERR(9L, "请确认authMechanism是否配置正确")
	;

	/**
	 * The codes run from 1 to 9 in declaration order, and no two constants share a code.
	 */
	private Long code;
	private String description;

	/**
	 * Only the constant declarations above call this constructor, so the set of codes and messages
	 * is fixed when the class is compiled.
	 */
	private NosqlException(Long code, String description) {
		this.code = code;
		this.description = description;
	}

	public Long getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
