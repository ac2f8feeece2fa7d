/*
 * Holds the shared caching settings: a directory, a name generator, a file cache, a source cache
 * and a header source. a(url) maps a url to a file inside that directory, named by the generator.
 */
package com.danikula.videocache;

import java.io.File;

class d {
    public final File a;
    public final com.naming.NameGenerator b;
    public final com.danikula.videocache.file.a c;
    public final com.source.SourceCache d;
    public final com.selrelio.HeaderSource e;

    public d(File directory,
             com.naming.NameGenerator nameGenerator,
             com.danikula.videocache.file.a fileCache,
             com.source.SourceCache sourceCache,
             com.selrelio.HeaderSource headerSource) {
        this.a = directory;
        this.b = nameGenerator;
        this.c = fileCache;
        this.d = sourceCache;
        this.e = headerSource;
    }

    public File a(String url) {
        return new File(a, b.generate(url));
    }

}
