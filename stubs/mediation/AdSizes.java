// Stand-in for the ad mediation SDK's banner sizes.
package mediation;

public enum AdSizes {
    BANNER
}
