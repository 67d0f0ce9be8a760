package egg.android.wiseries.wipos;

import java.io.File;
import java.io.FilenameFilter;

public class WiPoSDirArchivos {
    /**
     * Returns bare ".txt" names found directly in the folder, in no guaranteed order. It returns
     * null when the folder is missing or unreadable, so callers must check for null.
     */
    public static String[] devolverListadoArchivosDirectorios(String directorioPrincipal)
    {
        String[] archivos = null;
        //Creamos el objeto File que tiene el path de donde se encuentran los archivos a listar
        File ficheroPrincipal = new File(directorioPrincipal);
        //creamos un filtro para indicarle que solo queremos archivos con extensión .txt
        FilenameFilter WiPoSDirFiltro = new WiPoSDirFiltro();
        //obtenemos el listado de archivos que cumplan el filtro anterior (null si no es un directorio)
        archivos = ficheroPrincipal.list(WiPoSDirFiltro);
        //retornamos los nombres de los archivos
        return archivos;
    }
}
