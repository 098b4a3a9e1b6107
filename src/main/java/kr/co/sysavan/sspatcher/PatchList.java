/*
 * A raw ArrayList subclass with no added behavior; its elements are untyped Objects.
 */
package kr.co.sysavan.sspatcher;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class PatchList extends ArrayList {

    public PatchList() {
        super();
    }
}
