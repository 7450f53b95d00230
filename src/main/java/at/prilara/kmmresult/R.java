package at.prilara.kmmresult;

public final class R {
    private R() {}
}
