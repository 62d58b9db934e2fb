/*
 * Reads the NoSQL connection definitions from the classpath resource ipu-nosql.xml into a map
 * keyed by connection name, building it lazily as a singleton. Each entry holds the connection's
 * name, type, attribute map and server list. The constructor also fills two static maps: one with
 * per-connection transaction flags and one saying whether the password was decrypted. Every static
 * accessor goes through getInstance, so the first lookup triggers parsing, and addEntity can add
 * or replace entries afterwards. decryptPasswd runs during loading and turns passwords of the form
 * @algorithm@cipher into plain text by reflectively calling a configured class and method.
 */
package com.ai.ipu.nosql.config;

import com.ai.ipu.basic.doc.NonJavaDoc;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.reflect.ReflectUtil;
import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.basic.util.IpuException;
import com.ai.ipu.common.xml.Dom4jHelper;
import com.ai.ipu.nosql.util.NosqlException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NonJavaDoc
public class IpuNoSQLConfig {
	protected static final transient ILogger log = IpuLoggerFactory.createLogger(IpuNoSQLConfig.class);
	
	/**
	 * Filled for each loaded connection from its "needTranscation" attribute, and by addEntity.
	 * Boolean.valueOf gives false when the attribute is absent or is anything other than "true" in
	 * any letter case.
	 */
	private static Map<String, Boolean> needTranscations = new HashMap<String, Boolean>();
	/**
	 * Written by decryptPasswd. It is set to false first and switched to true only once the @
	 * format checks pass, before the reflective call is made.
	 */
	private static Map<String, Boolean> decryptPasswds   = new HashMap<String, Boolean>();
	
	
	private static final String DATABASE_CONFIG_FILE = "ipu-nosql.xml";
	public static final String ROOT_PATH = "connections";
	public static final String CONFIG_PATH = "connection";
	public static final String CONFIG_PATH_ARRT = "connection_attr";
	public static final String SERVERS_PATH = "servers";
	public static final String CONFIG_ATTR = "config_attr";
	public static final String SERVER_ATTR = "server_attr";
	public static final String CONN_NAME = "conn_name";
	public static final String CONN_TYPE = "conn_type";
	public static final String CONN_SERVER = "conn_server";
	public static final String CONN_ATTR = "conn_attr";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_VALUE = "value";
	public static final String ATTR_TYPE = "type";

	private static IpuNoSQLConfig config = null;

	// 连接列表的Map, 连接名:连接信息
	private Map<String, Object> connectionsMap;

	/**
	 * The parsed document needs a list under "connections". Each element needs a connection_attr
	 * map carrying name and type, plus a list under "connection" whose items carry either a
	 * config_attr name/value pair or a servers list of server_attr maps. A later connection with
	 * the same name replaces an earlier one, and a repeated attribute name keeps its last value.
	 */
	private IpuNoSQLConfig() throws Exception {

		// load original config
		Dom4jHelper dh = new Dom4jHelper(this.getClass().getClassLoader()
				.getResourceAsStream(DATABASE_CONFIG_FILE));
		Map<String, ?> originData = dh.getAll();

		List<Map<String,Object>> configs = (List<Map<String,Object>>)originData.get(ROOT_PATH);
		
		connectionsMap = new HashMap<String, Object>();
		
		for(Map<String,Object> config : configs) {
			Map<String, Object> dbMap = new HashMap<String, Object>();
			List<Map<String,String>> dbServer = new ArrayList<Map<String,String>>();
			Map<String, String> configAttr = new HashMap<String, String>();
			
			Map<String,String> dbAttrMap = (Map<String, String>) config.get(CONFIG_PATH_ARRT);
			List<Map<String,Object>> dbList = (List<Map<String,Object>>)config.get(CONFIG_PATH);
			
			// An item holding both config_attr and servers contributes only its attribute, because
			// of the else-if. Items holding neither are ignored.
			for(Map<String,Object> map : dbList) {
				if(map.get(CONFIG_ATTR) != null) {
					Map<String,String> configValue = (Map<String,String>) map.get(CONFIG_ATTR);
					configAttr.put(configValue.get(ATTR_NAME), configValue.get(ATTR_VALUE));
				} else if(map.get(SERVERS_PATH) != null) {
					List<Map<String,Object> > serverList = (List<Map<String,Object>>) map.get(SERVERS_PATH);
					for(Map<String,Object> server : serverList){
						dbServer.add((Map<String,String>)server.get(SERVER_ATTR));
					}
				}
			}
			
			dbMap.put(CONN_NAME, dbAttrMap.get(ATTR_NAME));
			dbMap.put(CONN_TYPE, dbAttrMap.get(ATTR_TYPE));
			dbMap.put(CONN_ATTR, configAttr);
			dbMap.put(CONN_SERVER, dbServer);
			
			// save transaction information
			needTranscations.put(dbAttrMap.get(ATTR_NAME), Boolean.valueOf(configAttr.get("needTranscation")));
			
			// decrypt passwd
			String passwd = decryptPasswd(dbAttrMap.get(ATTR_NAME),configAttr);
			
			// replace with plain text passwd
			if(!StringUtil.isEmpty(passwd)) {
				// configAttr is the same map already stored in dbMap under conn_attr, so this
				// write is visible through the connection entry. A password in encryptedPasswd
				// that does not start with "@" is returned unchanged by decryptPasswd and is
				// therefore also copied to "passwd" here.
				configAttr.put("passwd", passwd);
			}
			// 放入连接Map
			connectionsMap.put(dbAttrMap.get(ATTR_NAME), dbMap);
		}
	}

	/**
	 * 获得配置信息
	 */
	protected static synchronized IpuNoSQLConfig getInstance() throws Exception {
		// The first call loads "ipu-nosql.xml" from the classpath; being synchronized, concurrent
		// first calls build only one instance. Later calls reuse it.
		if (config == null){
			config = new IpuNoSQLConfig();
		}
		return config;
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers or by addEntity affect every
	 * later lookup.
	 */
	public Map<String, Object> getConnectionMap(){
		return connectionsMap;
	}
	public Map<String, Boolean> getTranscationMap(){
		return needTranscations;
	}
	public Map<String, Boolean> getDecryptMap(){
		return decryptPasswds;
	}
	

	/**
	 * 获得一个数据库连接配置
	 * 
	 * @param connName
	 *            连接名
	 */
	public static Map<String, Object> getConnectionEntity(String connName) throws Exception {
		// Gives null for an unknown name, so getConnectionServers and getConnectionAttr throw
		// NullPointerException unless the name has been loaded or added.
		return (Map<String, Object>) getInstance().getConnectionMap().get(connName);
	}

	/**
	 * 添加一个数据库连接配置
	 * 
	 * @param connName
	 *            连接名
	 */
	public static void addEntity(String connName, Map<String, Object> connMap, boolean transcation) throws Exception {
		// connMap must have the same shape as the loaded entries (a conn_attr map and a
		// conn_server list) for the other accessors to work. No decryption flag is recorded, so
		// isDecrypted returns null for this name.
		getInstance().getConnectionMap().put(connName, connMap);
		getInstance().getTranscationMap().put(connName, transcation);
	}

	/**
	 * 获得一组IP和PORT
	 * 
	 * @param connName
	 *            连接名
	 */
	public static List<Map<String, String>> getConnectionServers(String connName) throws Exception {
		return (List<Map<String, String>>) getConnectionEntity(connName).get(CONN_SERVER);
	}

	/**
	 * 根据属性名获得连接属性
	 * 
	 * @param connName
	 *            连接名
	 * @param attrName
	 *            属性名
	 */
	public static String getConnectionAttr(String connName, String attrName) throws Exception {
		return ((Map<String, String>) getConnectionEntity(connName).get(CONN_ATTR)).get(attrName);
	}

	/**
	 * 根据属性名获得连接属性，没有就返回默认属性
	 * 
	 * @param connName
	 *            连接名
	 * @param attrName
	 *            属性名
	 */
	public static String getConnectionDefaultAttr(String connName,
			String attrName, String defaultValue) throws Exception {
		String value = getConnectionAttr(connName, attrName);
		// The default replaces only a missing attribute; an empty string is returned as it is.
		return (value == null) ? defaultValue : value;
	}
	/**
	 * 根据连接名称获取连接类型
	 */
	public static String getConnectionType(String connName) throws Exception{
		// Unlike the accessors built on getConnectionEntity, this one returns null for an unknown
		// name instead of throwing.
		Object cache = getInstance().getConnectionMap().get(connName);
		if(cache==null){
			return null;
		}
		return ((Map<String, String>) cache).get(CONN_TYPE);
	}
	
	/**
	 * 根据连接名称获取是否需要事务
	 */
	public static Boolean needTranscation(String connName){
		// The map lookup overwrites the initial false, so an unknown name yields null. false stays
		// only when getInstance throws.
		Boolean result = false;
		try {
			result = getInstance().getTranscationMap().get(connName);
		} catch (Exception e) {
			log.error("Exception is {}",e);
		} 
		return result;
	}
	
	/**
	 * 是否经过解密
	 */
	public static Boolean isDecrypted(String connName){
		// As in needTranscation, an unknown name yields null rather than false.
		Boolean result = false;
		try {
			result = getInstance().getDecryptMap().get(connName);
		} catch (Exception e) {
			log.error("Exception is {}",e);
		} 
		return result;
	}
	
	/**
	 * 获取解密后的密码
	 */
	public static String decryptPasswd(String connName, Map<String, String> configAttr) throws Exception{
		String encryptedAlgorithm = null;

		String passwd = configAttr.get("encryptedPasswd");
		String userName = configAttr.get("userName");

		decryptPasswds.put(connName, false);
		
		// Returns null only when both values are empty. An empty password with a user name falls
		// through and is returned as it is.
		if(StringUtil.isEmpty(passwd) && StringUtil.isEmpty(userName)) {
			log.debug("用户、密码为空，不需要解密密码");
			return null;
		} else if(!StringUtil.isEmpty(passwd) && passwd.startsWith("@")) {
			
			// password decryption, format: @algorithm@encryptedPasswd
			String decryptedClass = configAttr.get("decryptedClass");
			if(StringUtil.isEmpty(decryptedClass))
				throw new IpuException(NosqlException.IPU_NOSQL_DECRYPTED_CLASS_IS_NULL.getDescription());
			
			String decryptedMethod = configAttr.get("decryptedMethod");
			
			if(StringUtil.isEmpty(decryptedMethod))
				throw new IpuException(NosqlException.IPU_NOSQL_DECRYPTED_METHOD_IS_NULL.getDescription());
			
			// For example, "@alg@cipherText" gives endIdx 4, the algorithm "alg" and the password
			// "cipherText". Both a missing second "@" (index -1) and "@@…" (index 1) are rejected.
			int endIdx = passwd.indexOf("@", 1);
			if(endIdx <= 1) {
				throw new IpuException(NosqlException.IPU_NOSQL_ENCRYPTED_PASSWD_STYLE_ERR.getDescription());
			}
			decryptPasswds.put(connName, true);

			encryptedAlgorithm = passwd.substring(1, endIdx);
			passwd = passwd.substring(endIdx + 1);
			
			log.debug("正在解密加密密码：" + passwd);
			log.debug("解密类：" + decryptedClass);
			log.debug("解密方法：" + decryptedMethod);
			log.debug("解密算法：" + encryptedAlgorithm);
			
			String encryptedKey = configAttr.get("decryptedKey");
			
			Object obj = ReflectUtil.newInstance(decryptedClass);
			
			// With a decryptedKey, the method receives (key, cipher); otherwise it receives the
			// cipher alone. The extracted algorithm is only logged.
			String[] param;
			if(StringUtil.isEmpty(encryptedKey)){
				param = new String[1];
				param[0] = passwd;
			}else{
				param = new String[2];
				param[0] = encryptedKey;
				param[1] = passwd;
			}
			
			Object result = ReflectUtil.invokeMethod(obj, decryptedMethod, param);
			
			// replace the password with the plain text
			log.debug("解密结果：" + (result == null ? "null" : "******"));
			// A null result leaves the cipher text, already stripped of its @algorithm@ prefix, as
			// the returned password.
			if(result != null)
				passwd = result.toString();
			log.debug("解密密码：******");
		}
		return passwd;
	}
}
