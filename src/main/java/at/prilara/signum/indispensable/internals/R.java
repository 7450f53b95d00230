package at.prilara.signum.indispensable.internals;

public final class R {
    private R() {}
}
