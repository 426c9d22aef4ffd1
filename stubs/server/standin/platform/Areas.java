// Part of the tracking-platform stand-in: the one list of the areas whose methods it answers.
package standin.platform;

final class Areas {

    private Areas() {
    }

    static void registerAll(PlatformServer server) {
        DefenceMethods.register(server);
        AlarmMethods.register(server);
        NotifyMethods.register(server);
        HomeMethods.register(server);
        VehicleMethods.register(server);
        PlaybackMethods.register(server);
        WebMapMethods.register(server);
        LoginMethods.register(server);
        MapMethods.register(server);
        CommandMethods.register(server);
        CarDataMethods.register(server);
        MediaMethods.register(server);
        WalletMethods.register(server);
        SettingsMethods.register(server);
    }
}
