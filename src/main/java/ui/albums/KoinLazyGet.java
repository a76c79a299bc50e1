package ui.albums;

import android.content.ComponentCallbacks;

public final class KoinLazyGet extends md.m_2 implements ld.a_2 {
    final ComponentCallbacks callbacks;
    final ld.a_2 parameters;
    final cf.a_2 qualifier;

    public KoinLazyGet(ComponentCallbacks componentCallbacks, cf.a_2 qualifier, ld.a_2 function0) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = function0;
    }

    /**
     * Looks up an AlbumsViewModel through the component callbacks, passing the stored qualifier
     * and parameters. AlbumsFragment passes null for both.
     */
    @Override
    public final Object d() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        return qe.a_2.a(componentCallbacks).d().e(md.s_2.b(AlbumsViewModel.class), this.qualifier, this.parameters);
    }
}
