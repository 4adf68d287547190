// Not instantiable
public class Utils2 {

     /**
      * Throws Error unconditionally, so construction never succeeds.
      */
     Utils2() throws Throwable {
          throw new Error();
     }
}
