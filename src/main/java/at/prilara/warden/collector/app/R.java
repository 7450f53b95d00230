package at.prilara.warden.collector.app;

public final class R {
    private R() {}
}
