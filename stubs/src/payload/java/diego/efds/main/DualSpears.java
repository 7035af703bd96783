package diego.efds.main;

/**
 * Blank placeholder for the bridge payload's replacement DualSpears, which is not part of this source.
 */
public class DualSpears {
}
