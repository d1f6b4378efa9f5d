package app.callbacks;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Trace;

import java.nio.MappedByteBuffer;

import compat.TraceGate;
import emojidata.SortOrders;
import fonts.FontResult;
import graphics.FontFileMapper;
import graphics.TypefaceFactory;
import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;
import tracing.TraceSection;

/**
 * Runnable chosen by kind; the default branch loads emoji font metadata for an androidx.emoji2
 * loader.
 */
public final class DispatchEmojiRunnable implements Runnable {
    public final int kind;

    public final Object target;

    public DispatchEmojiRunnable(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    @Override
    public final void run() {

        switch (kind) {

            case 0 -> {

                final DetailFragment detailFragment = ((DetailsActivity) target).detailFragment;

                if (detailFragment != null) {

                    detailFragment.tintDefaultIcon();

                }

            }

            case 1 -> {

                final DetailFragment detailFragment = ((MainActivity) target).detailFragment;

                if (detailFragment != null) {

                    detailFragment.connectButton.setCompoundDrawablesRelative(null, null, null, null);

                }

            }

            default -> {

                final var loader = (androidx.emoji2.text.l_2.b_2) target;

                // A null h means the load has already ended or been cancelled, so it stops before
                // any font work.
                synchronized (loader.d) {

                    if (loader.h == null) {

                        return;

                    }

                }

                try {

                    final FontResult fontResult = loader.c();

                    final int e = fontResult.resultCode;

                    if (e == 2) {

                        synchronized (loader.d) {

                        }

                    }

                    // Any result other than 0, including 2, aborts the load through the catch
                    // block below.
                    if (e != 0) {

                        throw new RuntimeException("fetchFonts result is not OK. (" + e + ")");

                    }

                    final androidx.emoji2.text.m_2 metadataRepo;

                    try {

                        final int level = TraceGate.level;

                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");

                        loader.c.getClass();

                        final Context context = loader.a;

                        final FontResult[] fontResults = {fontResult};

                        TraceSection.begin("TypefaceCompat.createFromFontInfo");

                        final Typeface typeface;

                        try {

                            typeface = TypefaceFactory.impl.createFromFontInfo(context, fontResults, 0);

                        } finally {

                            // Closes the section opened by TraceSection.begin.
                            Trace.endSection();

                        }

                        final MappedByteBuffer mappedByteBuffer = FontFileMapper.map(loader.a, fontResult.uri);

                        // Both the typeface and the mapped font file are required; either one
                        // missing fails the load.
                        if (mappedByteBuffer == null || typeface == null) {

                            throw new RuntimeException("Unable to open file.");

                        }

                        try {

                            Trace.beginSection("EmojiCompat.MetadataRepo.create");

                            metadataRepo = new androidx.emoji2.text.m_2(typeface, SortOrders.read(mappedByteBuffer));

                        } finally {

                            Trace.endSection();

                        }

                    } finally {

                        // Closes the outer buildTypeface section even when building fails.
                        Trace.endSection();

                    }

                    // h is read under the lock because it can be cleared concurrently; a cleared
                    // callback drops the result.
                    synchronized (loader.d) {

                        final androidx.emoji2.text.f.h_2 callback = loader.h;

                        if (callback != null) {

                            callback.b(metadataRepo);

                        }

                    }

                    // Called on success and on failure alike.
                    loader.b();

                } catch (final Throwable th) {

                    synchronized (loader.d) {

                        final androidx.emoji2.text.f.h_2 callback = loader.h;

                        if (callback != null) {

                            callback.a(th);

                        }

                    }

                    loader.b();

                }

            }

        }

    }

}
