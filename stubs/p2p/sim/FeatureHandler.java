/* STAND-IN (device): one feature of the simulated cameras; see P2PNetwork's top comment. */
package p2p.sim;

public interface FeatureHandler {

	/** Answers the request when it is of this feature's types; false leaves it to the next handler. */
	boolean handle(SimSession session, int type, byte[] data);
}
