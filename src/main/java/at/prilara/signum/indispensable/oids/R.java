package at.prilara.signum.indispensable.oids;

public final class R {
    private R() {}
}
