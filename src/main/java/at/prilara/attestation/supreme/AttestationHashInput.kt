/*
 * Holds the parts of a PKCS#10 to-be-signed CSR other than the public key, and converts them to
 * and from an ASN.1 sequence. The sequence has three elements: the version, the subject name's RDN
 * sequence, and the attributes as a SET tagged [0]. The decoder accepts exactly that layout.
 * toTbsCsr later joins this data with a public key and one proof attribute to build a
 * TbsCertificationRequest.
 */
package at.prilara.attestation.supreme

import at.prilara.signum.indispensable.CryptoPublicKey
import at.prilara.signum.indispensable.asn1.Asn1Decodable
import at.prilara.signum.indispensable.asn1.Asn1Element.Tag.Template.Companion.withClass
import at.prilara.signum.indispensable.asn1.Asn1Encodable
import at.prilara.signum.indispensable.asn1.Asn1Exception
import at.prilara.signum.indispensable.asn1.Asn1Sequence
import at.prilara.signum.indispensable.asn1.Asn1StructuralException
import at.prilara.signum.indispensable.asn1.KnownOIDs
import at.prilara.signum.indispensable.asn1.TagClass
import at.prilara.signum.indispensable.asn1.encoding.Asn1
import at.prilara.signum.indispensable.asn1.encoding.decodeToInt
import at.prilara.signum.indispensable.asn1.extensionRequest
import at.prilara.signum.indispensable.asn1.runRethrowing
import at.prilara.signum.indispensable.asn1.withImplicitTag
import at.prilara.signum.indispensable.pki.Pkcs10CertificationRequestAttribute
import at.prilara.signum.indispensable.pki.RelativeDistinguishedName
import at.prilara.signum.indispensable.pki.TbsCertificationRequest
import at.prilara.signum.indispensable.pki.X509CertificateExtension

/**
 * Input to the attestation hash: the parts of a PKCS#10 TBS CSR, without the public key.
 */
data class AttestationHashInput(
    val version: Int = 0,
    val subjectName: List<RelativeDistinguishedName>,
    val attributes: List<Pkcs10CertificationRequestAttribute> = listOf(),
) : Asn1Encodable<Asn1Sequence> {

    /**
     * Wraps all extensions into a single extensionRequest attribute and appends it after the given
     * attributes. Example: one attribute plus two extensions gives two attributes, where the
     * second holds a sequence of both extensions. With no extensions, the attributes pass through
     * unchanged, so no empty extensionRequest attribute is added.
     */
    constructor(
        subjectName: List<RelativeDistinguishedName>,
        extensions: List<X509CertificateExtension> = listOf(),
        version: Int = 0,
        attributes: List<Pkcs10CertificationRequestAttribute> = listOf(),
    ) : this(
        version,
        subjectName,
        if (extensions.isEmpty()) attributes
        else attributes + Pkcs10CertificationRequestAttribute(
            oid = KnownOIDs.extensionRequest,
            value = Asn1.Sequence { extensions.forEach { +it } }),
    )

    /**
     * Mirrors the TBS CSR field order with the public key left out, and doDecode reads the
     * elements back in this same order.
     */
    override fun encodeToTlv() = Asn1.Sequence {
        +Asn1.Int(version)
        +Asn1.Sequence { subjectName.forEach { +it } }
        // the set itself is implicitly tagged as [0]
        +(Asn1.SetOf { attributes.forEach { +it } } withImplicitTag (0uL withClass TagClass.CONTEXT_SPECIFIC))
    }

    @Throws(Asn1Exception::class)
    fun toTbsCsr(
        publicKey: CryptoPublicKey,
        proof: Pkcs10CertificationRequestAttribute
    ): TbsCertificationRequest {
        // A second attribute with the proof's OID is refused through require, which throws
        // IllegalArgumentException rather than Asn1Exception.
        require(attributes.none { it.oid == proof.oid }) { "Attestation proof attribute already present for OID ${proof.oid}" }
        // The proof is appended after the existing attributes, and the combined list then goes
        // through canonicalized.
        return TbsCertificationRequest(
            version = version,
            subjectName = subjectName,
            publicKey = publicKey,
            attributes = canonicalized(attributes + proof)
        )
    }

    companion object : Asn1Decodable<Asn1Sequence, AttestationHashInput> {
        override fun doDecode(src: Asn1Sequence): AttestationHashInput = runRethrowing {
            val iterator = src.iterator()
            // Each element is read in sequence, so an input with fewer than three elements fails
            // at next() inside runRethrowing.
            val version = iterator.next().asPrimitive().decodeToInt()
            val subjectName = iterator.next().asSequence().map { it.asSet() }
                .map { RelativeDistinguishedName.decodeFromTlv(it) }
            val attributes = iterator.next()
                .asStructure().run {
                    // Only the context-specific tag [0] is accepted, matching the implicit tag
                    // applied in encodeToTlv.
                    if (this.tag.tagValue != 0uL || this.tag.tagClass != TagClass.CONTEXT_SPECIFIC)
                        throw Asn1StructuralException("Expected implicitly tagged TBS CSR attributes at [0]")
                    else map { it.asSequence() }
                        .map { Pkcs10CertificationRequestAttribute.decodeFromTlv(it) }
                }
            // Exactly three elements are allowed, and anything after the attribute set is
            // rejected.
            if (iterator.hasNext())
                throw Asn1StructuralException("Superfluous structure in attestation hash input")
            AttestationHashInput(
                version = version,
                subjectName = subjectName,
                attributes = attributes
            ).also {
                if (iterator.hasNext())
                    throw Asn1StructuralException("Trailing data found in ASN.1 structure")
            }
        }
    }

}
