/*
 * Holds the four strings that describe one download as an immutable value object: a URL, a user
 * agent, a content-disposition value and a MIME type. The constructor rejects null for each one
 * through the Kotlin runtime checks. Equality, hashing and the text form are built from exactly
 * these four fields, so two requests with the same strings compare equal and hash alike.
 */
package com.garroza.apps.hu_hub;

import kotlin.jvm.internal.Intrinsics;

public final class FileDownloadRequest {

    private final String url;
    private final String userAgent;
    private final String contentDisposition;
    private final String mimeType;

    /**
     * Every argument is checked before any field is set, so a null in any position fails the call
     * and no partly built object escapes.
     */
    public FileDownloadRequest(String url, String userAgent, String contentDisposition, String mimeType) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(userAgent, "userAgent");
        Intrinsics.checkParameterIsNotNull(contentDisposition, "contentDisposition");
        Intrinsics.checkParameterIsNotNull(mimeType, "mimeType");
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getUserAgent() {
        return this.userAgent;
    }

    public final String getContentDisposition() {
        return this.contentDisposition;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    @Override
    public boolean equals(Object o) {
        // Identity short-circuits; otherwise the other object must be a FileDownloadRequest whose
        // fields match one by one, in the same order that hashCode combines them.
        return this == o || ((o instanceof FileDownloadRequest) && Intrinsics.areEqual(this.url, ((FileDownloadRequest) o).url) && Intrinsics.areEqual(this.userAgent, ((FileDownloadRequest) o).userAgent) && Intrinsics.areEqual(this.contentDisposition, ((FileDownloadRequest) o).contentDisposition) && Intrinsics.areEqual(this.mimeType, ((FileDownloadRequest) o).mimeType));
    }

    @Override
    public int hashCode() {
        // Folds with multiplier 31: for field hashes ha, hb, hc, hd the result is
        // ((ha*31+hb)*31+hc)*31+hd, and int overflow wraps silently.
        int result = this.url != null ? this.url.hashCode() : 0;
        result = result * 31 + (this.userAgent != null ? this.userAgent.hashCode() : 0);
        result = result * 31 + (this.contentDisposition != null ? this.contentDisposition.hashCode() : 0);
        return result * 31 + (this.mimeType != null ? this.mimeType.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FileDownloadRequest(url=" + this.url + ", userAgent=" + this.userAgent + ", contentDisposition=" + this.contentDisposition + ", mimeType=" + this.mimeType + ")";
    }
}
