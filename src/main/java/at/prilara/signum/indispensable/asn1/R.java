package at.prilara.signum.indispensable.asn1;

public final class R {
    private R() {}
}
