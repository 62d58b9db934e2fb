/*
 * Holds string constants for building MongoDB query and update documents and for naming connection
 * settings. The top-level strings give an empty JSON document and a sort on _id in descending
 * order (-1). The nested interfaces group MongoDB field, logical and comparison operators,
 * configuration key names, and read preference mode names.
 */
package com.ai.ipu.nosql.util;

import com.ai.ipu.basic.doc.NonJavaDoc;

/**
 * Mongo 相关常量
 */
@NonJavaDoc
public interface MongoConstant {

    /**
     * 空的JSON对象串
     */
	String NULL_STRING = "{}";

	/**
	 * 默认排序，按_id倒序
	 */
	String DEFAULT_SORT_STR = "{\"_id\": -1}";

	/**
	 * 字段操作符
	 */
    interface FieldOperator {
        /**
         * 添加字段使用
         */
        String ADD_FIELD = "$set";
        /**
         * 删除字段使用
         */
        String REMOVE_FIELD = "$unset";
        /**
         * 重命名字段使用
         */
        String RENAME_FIELD = "$rename";
    }

	/**
	 * 关系操作符
	 */
	interface RelationalOperator {
		/**
		 * 与
		 */
		String AND = "$and";
		/**
		 * 或
		 */
		String OR = "$or";
		/**
		 * 非
		 */
		String NOT = "$not";
	}
	
	/**
	 * 条件操作符
	 */
	interface ConditionalOperator {
		/**
		 * 小于
		 */
		String LESS_THAN = "$lt";
		/**
		 * 小于等于
		 */
		String LESS_THAN_OR_EQUAL = "$lte";
		/**
		 * 大于
		 */
		String GREATOR_THAN = "$gt";
		/**
		 * 大于等于
		 */
		String GREATOR_THAN_OR_EQUAL = "$gte";
		/**
		 * 等于
		 */
		String EQUAL_TO = "$eq";
		/**
		 * 不等于
		 */
		String NOT_EQUAL_TO = "$ne";
		/**
		 * 包含
		 */
		String IN = "$in";
		/**
		 * 不包含
		 */
		String NOT_IN = "$nin";
	}
	
	/**
	 * MongoDb参数
	 */
	interface MongoDb {
		/**
		 * The key names are plain case-sensitive strings, so a settings lookup must use exactly
		 * this spelling, including needTranscation as written here.
		 */
		String AUTH_SOURCE = "authSource";
		String AUTH_MECHANISM = "authMechanism";
		String USER_NAME = "userName";
		/**
		 * The encrypted password key sits beside the decryption key, class and method keys;
		 * NosqlException has codes for a missing decryption class or method and for a malformed
		 * encrypted password.
		 */
		String ENCRYPTED_PASSWD = "encryptedPasswd";
		String DECRYPTED_KEY = "decryptedKey";
		String DECRYPTED_CLASS = "decryptedClass";
		String DECRYPTED_METHOD = "decryptedMethod";
		String NEED_TRANSCATION = "needTranscation";
		String REPLICA_SET = "replicaSet";
		String MAX_POOL_SIZE = "maxPoolSize";
		String CONNECTIONS_PER_HOST = "connectionsPerHost";
		String MIN_CONNECTIONS_PER_HOST = "minConnectionsPerHost";
		/**
		 * The constant's name is shorter than its value, so search for the full string
		 * threadAllowedToBlockForConnectionMultiplier when matching configuration files.
		 */
		String THREAD_BLOCK_FOR_CONNECTION = "threadAllowedToBlockForConnectionMultiplier";
		String MAX_WAIT_TIME = "maxWaitTime";
		String MAX_CONNECTION_IDLE_TIME = "maxConnectionIdleTime";
		String MAX_CONNECTION_LIFE_TIME = "maxConnectionLifeTime";
		String CONNECT_TIMEOUT = "connectTimeout";
		String SOCKET_TIMEOUT = "socketTimeout";
		String CURSOR_FINALIZER_ENABLED = "cursorFinalizerEnabled";
		String READ_PREFERENCE = "readPreference";
		String IP = "ip";
		String PORT = "port";
		String PASSWD = "passwd";
	}

    /**
     * These values match MongoDB's read preference mode names; NosqlException code 4 reports a
     * misconfigured readPreference.
     */
    interface ReadPreference {
        String PRIMARY = "primary";
        String PRIMARY_PREFERRED = "primaryPreferred";
        String SECONDARY = "secondary";
        String SECONDARY_PREFERRED = "secondaryPreferred";
        String NEAREST = "nearest";
    }
}
