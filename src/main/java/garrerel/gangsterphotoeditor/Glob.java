package garrerel.gangsterphotoeditor;

/**
 * Values shared by the screens.
 */
public class Glob {
    // Image stickers picked from the grids; the opacity button needs at least one.
    public static int intCount = 0;
    // Folder under external storage that the saved pictures go to.
    public static String Edit_Folder_name = "Gangster Photo Editor";
}
