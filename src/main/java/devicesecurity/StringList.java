/*
 * A final ArrayList of strings that adds no members of its own.
 */
package devicesecurity;

import java.util.ArrayList;

public final class StringList extends ArrayList<String> {
}
