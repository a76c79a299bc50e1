package id;

import pd.c_2;

public class a_2
        extends hd.a_2 {

    @Override
    public c_2 b() {
        // Returns a new instance on every call; nothing is cached.
        return new qd.a_2();
    }
}
