/**
 * An empty class with no fields, methods or state of its own.
 */
public class HandlerState {
}
