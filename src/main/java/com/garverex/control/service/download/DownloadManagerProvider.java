/*
 * Looks up a SongDownloader in the Koin root scope attached to the given component, passing along
 * the stored qualifier and parameter supplier. As a zero-argument Kotlin function it can back a
 * lazy holder, so the lookup happens on the first invoke rather than at construction.
 */
package com.garverex.control.service.download;

import android.content.ComponentCallbacks;

import app.download.SongDownloader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

/**
 * Provides [SongDownloader] to Service.
 */
public final class DownloadManagerProvider extends Lambda<SongDownloader> implements Function0<SongDownloader> {

    public DownloadManagerProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final SongDownloader invoke() {
        return (SongDownloader) ComponentCallbackExtKt.getKoin(callbacks).getRootScope().get(Reflection.getOrCreateKotlinClass(SongDownloader.class), qualifier, parameters);
    }

    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;
}
