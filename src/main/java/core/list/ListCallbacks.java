package core.list;

/**
 * Callbacks a list hands to its item presenters when it binds a row.
 */
public interface ListCallbacks {
}
