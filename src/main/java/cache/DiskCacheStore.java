/*
 * Contract for a disk store that writes a CloudResource under a LogPatterns key and maps a key to
 * its File.
 */
package cache;

import f4.LogPatterns;
import h4.CloudResource;

import java.io.File;

public interface DiskCacheStore {
    void write(LogPatterns key, CloudResource value);

    File getFile(LogPatterns key);
}
