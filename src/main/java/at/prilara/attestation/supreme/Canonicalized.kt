package at.prilara.attestation.supreme

import at.prilara.signum.indispensable.pki.Pkcs10CertificationRequestAttribute

/**
 * The attributes in DER SET OF order: ascending by their DER encodings, bytes compared unsigned,
 * a prefix before every longer encoding that starts with it.
 */
internal fun canonicalized(attributes: List<Pkcs10CertificationRequestAttribute>) =
    attributes.map { it to it.encodeToDer() }.sortedWith { (_, a), (_, b) ->
        a.indices.firstOrNull { it < b.size && a[it] != b[it] }
            ?.let { a[it].toUByte().compareTo(b[it].toUByte()) } ?: a.size.compareTo(b.size)
    }.map { it.first }
