// Part of the tracking-platform stand-in: the one list of the areas whose methods it answers.
package standin.platform;

final class Areas {

    private Areas() {
    }

    static void registerAll(PlatformServer server) {
    }
}
