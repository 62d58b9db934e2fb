/*
 * Checks IpuNoSQLConfig against the test configuration: connection lookups, per-connection
 * transaction flags, entries added at run time, and password decryption with its error cases.
 * Before any test runs, eight threads make the first lookup at the same moment, and
 * looksUpLoadedConnections then requires that they all got one and the same entity map. The nested
 * Reverse class is loaded by the class name that attrs stores and is called through reflection, so
 * it and its decrypt methods must stay public and it needs a no-argument constructor.
 */
package com.ai.ipu.nosql.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.ipu.basic.util.IpuException;
import com.ai.ipu.nosql.util.NosqlException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Reads src/test/resources/ipu-nosql.xml through IpuNoSQLConfig.
 */
class IpuNoSQLConfigTest {

	/** The test's own decrypt class, named by decryptedClass in the test ipu-nosql.xml. */
	public static class Reverse {
		public String decrypt(String cipher) {
			return new StringBuilder(cipher).reverse().toString();
		}

		/**
		 * decryptsPasswords expects this overload's result when a decryptedKey is set: key k and
		 * cipher cba give k:abc.
		 */
		public String decrypt(String key, String cipher) {
			return key + ":" + decrypt(cipher);
		}
	}

	/** How many different entities for "mongo" the first load, from several threads at once, gave. */
	private static int firstLoadEntities;

	@BeforeAll
	static void loadFromSeveralThreadsAtOnce() throws Exception {
		int threads = 8;
		ExecutorService pool = Executors.newFixedThreadPool(threads);
		// The barrier holds each task until all eight have arrived, so the first
		// getConnectionEntity calls overlap instead of running one after another; the pool has as
		// many threads as the barrier has parties, and with fewer threads the waiting tasks would
		// never be released.
		CyclicBarrier start = new CyclicBarrier(threads);
		List<Future<Map<String, Object>>> loads = new ArrayList<Future<Map<String, Object>>>();
		for (int i = 0; i < threads; i++) {
			loads.add(pool.submit(() -> {
				start.await();
				return IpuNoSQLConfig.getConnectionEntity("mongo");
			}));
		}
		// Counts by identity, not equals, so two equal but separate maps count as two; a size of
		// one means every thread got the same instance.
		Set<Object> entities = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		for (Future<Map<String, Object>> load : loads) {
			// get blocks until that task ends and rethrows any failure wrapped in an
			// ExecutionException, which fails the setup.
			entities.add(load.get());
		}
		pool.shutdown();
		firstLoadEntities = entities.size();
	}

	@Test
	void looksUpLoadedConnections() throws Exception {
		assertEquals(1, firstLoadEntities);
		assertEquals("mongo", IpuNoSQLConfig.getConnectionEntity("mongo").get(IpuNoSQLConfig.CONN_NAME));
		assertEquals("mongodb", IpuNoSQLConfig.getConnectionType("mongo"));
		assertEquals("redis", IpuNoSQLConfig.getConnectionType("cache"));
		assertNull(IpuNoSQLConfig.getConnectionType("unknown"));

		List<Map<String, String>> servers = IpuNoSQLConfig.getConnectionServers("mongo");
		assertEquals(2, servers.size());
		assertEquals("127.0.0.1", servers.get(0).get("ip"));
		assertEquals("27018", servers.get(1).get("port"));

		assertEquals("reader", IpuNoSQLConfig.getConnectionAttr("cache", "userName"));
		assertEquals("admin", IpuNoSQLConfig.getConnectionDefaultAttr("mongo", "userName", "none"));
		assertEquals("10", IpuNoSQLConfig.getConnectionDefaultAttr("mongo", "maxPoolSize", "10"));
	}

	@Test
	void readsTransactionFlagPerConnection() {
		assertTrue(IpuNoSQLConfig.needTranscation("mongo"));
		assertFalse(IpuNoSQLConfig.needTranscation("cache"));
	}

	@Test
	void addsConnectionAtRunTime() throws Exception {
		Map<String, Object> conn = new HashMap<String, Object>();
		conn.put(IpuNoSQLConfig.CONN_TYPE, "hbase");
		conn.put(IpuNoSQLConfig.CONN_SERVER, List.of(Map.of("ip", "127.0.0.1", "port", "2181")));
		conn.put(IpuNoSQLConfig.CONN_ATTR, Map.of("userName", "writer"));
		IpuNoSQLConfig.addEntity("added", conn, true);

		assertEquals("hbase", IpuNoSQLConfig.getConnectionType("added"));
		assertEquals("2181", IpuNoSQLConfig.getConnectionServers("added").get(0).get("port"));
		assertEquals("writer", IpuNoSQLConfig.getConnectionAttr("added", "userName"));
		assertTrue(IpuNoSQLConfig.needTranscation("added"));
	}

	@Test
	void decryptsPasswords() throws Exception {
		assertEquals("secret", IpuNoSQLConfig.getConnectionAttr("mongo", "passwd"));
		assertTrue(IpuNoSQLConfig.isDecrypted("mongo"));
		assertEquals("plain", IpuNoSQLConfig.getConnectionAttr("cache", "passwd"));
		assertFalse(IpuNoSQLConfig.isDecrypted("cache"));

		// The expected k:abc is what Reverse's two-argument decrypt returns for key k and cipher
		// cba, so the @REV@ prefix is expected not to reach the decrypt method.
		Map<String, String> keyed = attrs("@REV@cba");
		keyed.put("decryptedKey", "k");
		assertEquals("k:abc", IpuNoSQLConfig.decryptPasswd("keyed", keyed));
	}

	@Test
	void decryptPasswdRejectsIncompleteConfig() {
		Map<String, String> noClass = attrs("@REV@cba");
		noClass.remove("decryptedClass");
		assertRejected(NosqlException.IPU_NOSQL_DECRYPTED_CLASS_IS_NULL, noClass);

		Map<String, String> noMethod = attrs("@REV@cba");
		noMethod.remove("decryptedMethod");
		assertRejected(NosqlException.IPU_NOSQL_DECRYPTED_METHOD_IS_NULL, noMethod);

		// Both malformed values are expected to fail with the style error, not to be decrypted.
		assertRejected(NosqlException.IPU_NOSQL_ENCRYPTED_PASSWD_STYLE_ERR, attrs("@abc"));
		assertRejected(NosqlException.IPU_NOSQL_ENCRYPTED_PASSWD_STYLE_ERR, attrs("@@x"));
		// None of the failed attempts above may leave broken marked as decrypted.
		assertFalse(IpuNoSQLConfig.isDecrypted("broken"));
	}

	private static Map<String, String> attrs(String encryptedPasswd) {
		Map<String, String> attrs = new HashMap<String, String>();
		attrs.put("encryptedPasswd", encryptedPasswd);
		// getName gives the binary name, with $ before the nested class's name, which is the form
		// Class.forName accepts.
		attrs.put("decryptedClass", Reverse.class.getName());
		attrs.put("decryptedMethod", "decrypt");
		return attrs;
	}

	private static void assertRejected(NosqlException expected, Map<String, String> attrs) {
		// Each failure is expected as an IpuException whose message equals the description of the
		// matching NosqlException constant.
		IpuException e = assertThrows(IpuException.class, () -> IpuNoSQLConfig.decryptPasswd("broken", attrs));
		assertEquals(expected.getDescription(), e.getMessage());
	}
}
