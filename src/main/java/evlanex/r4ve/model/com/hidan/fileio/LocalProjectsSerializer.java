/*
 * Singleton that stores ArtProject objects in the Paper book named by PROJECTS_KEY, under keys
 * made of "project_" and the id. Saving writes the image files first, so the stored object carries
 * their paths; loading reads the object and then decodes those files.
 */
package evlanex.r4ve.model.com.hidan.fileio;

import android.content.Context;

import io.paperdb.Paper;

import java.util.List;

public class LocalProjectsSerializer {

    private static String DEBUG_TAG = LocalProjectsSerializer.class.getSimpleName();

    public static String PROJECTS_KEY = "projects";

    private static LocalProjectsSerializer instance = new LocalProjectsSerializer();

    public static LocalProjectsSerializer sharedSerializer() {
        return instance;
    }

    private LocalProjectsSerializer() { }

    public void saveProject(Context context, ArtProject artProject) {
        artProject.serializeProject(context);

        Paper.book(PROJECTS_KEY).write("project_" + artProject.getId(), artProject);
    }

    public ArtProject loadProject(Context context, int id) {
        ArtProject artProject = Paper.book(PROJECTS_KEY).read("project_" + id);
        if (artProject != null) {
            artProject.deserializeProject(context);
        }
        return artProject;
    }

    /**
     * Takes a raw key, such as one from getAllProjectIds, instead of building it from an id;
     * returns null when nothing is stored under it.
     */
    public ArtProject loadProject(Context context, String key) {
        ArtProject artProject = Paper.book(PROJECTS_KEY).read(key);
        if (artProject != null) {
            artProject.deserializeProject(context);
        }
        return artProject;
    }

    public List<String> getAllProjectIds() {
        return Paper.book(PROJECTS_KEY).getAllKeys();
    }
}
