package com.valmeren.xml.nom;

/**
 * FindHandler receives the nodes found by {@link Find#match(int, String, FindHandler)},
 * one call per node, in document order.
 */
public interface FindHandler {
    /** Returned by {@link #found(int)} to go on with the search. */
    public static final int CONTINUE_SEARCH = 0;

    /** Returned by {@link #found(int)} to stop the search. */
    public static final int ABORT_SEARCH = 1;

    /**
     * found is called for each node matching the path.
     *
     * @param node the node found.
     * @return CONTINUE_SEARCH to receive the next node, ABORT_SEARCH to stop the search.
     */
    public int found(int node);
}
