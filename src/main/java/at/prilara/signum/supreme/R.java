package at.prilara.signum.supreme;

public final class R {
    private R() {}
}
