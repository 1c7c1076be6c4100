// Stand-in for an outside marker interface that DeviceSecurityApplication implements; the first
// commit names no member of it.
package component;

public interface AppComponent {
}
