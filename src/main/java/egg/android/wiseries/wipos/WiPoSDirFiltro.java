/*
 * Accepts only names ending in ".txt"; the check is case-sensitive, so "a.TXT" is rejected.
 */
package egg.android.wiseries.wipos;

import java.io.File;
import java.io.FilenameFilter;

public class WiPoSDirFiltro implements FilenameFilter {
    public boolean accept(File directorio, String nombreArchivo) {
        return nombreArchivo.endsWith(".txt");
    }
}
