/*
 * Prints what IpuNoSQLConfig reports for the orders and sessions connections from the
 * configuration. It then registers a metrics connection at run time and reads it back through the
 * same static getters, and last looks up a name the configuration lacks.
 */
import com.ai.ipu.nosql.config.IpuNoSQLConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads example/ipu-nosql.xml from the classpath through IpuNoSQLConfig, as a caller would.
 */
public class NoSQLConfigExample {
	public static void main(String[] args) throws Exception {
		System.out.println("type of orders: " + IpuNoSQLConfig.getConnectionType("orders"));
		System.out.println("servers of orders: " + IpuNoSQLConfig.getConnectionServers("orders"));
		System.out.println("authSource of orders: " + IpuNoSQLConfig.getConnectionAttr("orders", "authSource"));
		// The third argument is the value returned when orders sets no maxPoolSize.
		System.out.println("maxPoolSize of orders (default 100): "
				+ IpuNoSQLConfig.getConnectionDefaultAttr("orders", "maxPoolSize", "100"));
		System.out.println("needTranscation of orders: " + IpuNoSQLConfig.needTranscation("orders")
				+ ", of sessions: " + IpuNoSQLConfig.needTranscation("sessions"));
		System.out.println("passwd of orders: " + IpuNoSQLConfig.getConnectionAttr("orders", "passwd")
				+ ", isDecrypted: " + IpuNoSQLConfig.isDecrypted("orders"));

		// A run-time entry is a map holding a type, a list of server maps with ip and port, and an
		// attribute map, each under an IpuNoSQLConfig key constant; the last addEntity argument is
		// the transaction flag, false here.
		Map<String, Object> conn = new HashMap<String, Object>();
		conn.put(IpuNoSQLConfig.CONN_TYPE, "hbase");
		conn.put(IpuNoSQLConfig.CONN_SERVER, List.of(Map.of("ip", "127.0.0.1", "port", "2181")));
		conn.put(IpuNoSQLConfig.CONN_ATTR, new HashMap<String, String>());
		IpuNoSQLConfig.addEntity("metrics", conn, false);
		System.out.println("added metrics: type " + IpuNoSQLConfig.getConnectionType("metrics")
				+ ", servers " + IpuNoSQLConfig.getConnectionServers("metrics")
				+ ", needTranscation " + IpuNoSQLConfig.needTranscation("metrics"));

		System.out.println("type of unknown: " + IpuNoSQLConfig.getConnectionType("unknown"));
	}
}
