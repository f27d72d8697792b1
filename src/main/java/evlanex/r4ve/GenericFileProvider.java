/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package evlanex.r4ve;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
