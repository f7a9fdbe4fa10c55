/*
 * Exposes the package's custom permission name as a compile-time string constant that other code
 * can reference.
 */
package tw.com.solnerex.sd;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "tw.com.solnerex.sd.permission.C2D_MESSAGE";
  	}
}
