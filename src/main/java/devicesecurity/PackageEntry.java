/*
 * Pairs a package name with its source string, parsed into a Version at construction.
 */
package devicesecurity;

public final class PackageEntry {
    public final String packageName;
    public final Version source;

    public PackageEntry(String packageName, String source) {
        this.packageName = packageName;
        this.source = new Version(source);
    }
}
