// Holder for a shared static array; not instantiable
public final class ConstantHolder {

     /**
      * Always throws Error, so no instance of this class can exist.
      */
     ConstantHolder() throws Throwable {
          throw new Error();
     }

     static int[] scratch;
}
