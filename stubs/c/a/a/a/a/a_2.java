// Stand-in for the exception of an unidentified lookup library (see c.a.a.a.a_2).
package c.a.a.a.a;

public class a_2 extends RuntimeException {
    public a_2(Throwable cause) {
        super(cause);
    }
}
