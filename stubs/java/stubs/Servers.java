/*
 * Stand-in for the network's servers: starts the Directory Service and repositories stand-in and
 * the PKI web service stand-in in one process. It is not part of the product.
 */
package stubs;

public class Servers {

	public static void main(String[] args) {
		try {
			NetworkStandIn.main(args);
			PkiStandIn.main(args);
		} catch (Throwable e) {
			// a start that failed ends the process, which a stand-in already listening would keep alive
			e.printStackTrace();
			System.exit(1);
		}
	}
}
