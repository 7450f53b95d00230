package at.prilara.signum.indispensable;

public final class R {
    private R() {}
}
