// Puts the Android libraries (AARs) named in the pom's android.* properties on Maven's class paths,
// makes R with aapt and writes Robolectric's test_config.properties.
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest

def sistem = session.container.lookup(RepositorySystem)
def oturum = session.repositorySession
def depolar = project.remoteProjectRepositories
def hedef = new File(project.build.directory)
def kok = { String ad -> ad.replaceAll(/-(android|jvm)$/, '') }

// The highest version of each module (a module and its -android/-jvm variant share one) across the
// unresolved graph and the poms' dependencyManagement, where Gradle puts its constraints.
def enYuksek = [:], adlar = [] as Set
def not = { g, a, v -> adlar << "$g:$a"; def k = kok("$g:$a"); if (!enYuksek[k] || new ComparableVersion(v) > new ComparableVersion(enYuksek[k])) enYuksek[k] = v }
project.dependencyManagement.dependencies.each { not(it.groupId, it.artifactId, it.version) }
def jarlar = project.artifacts.findAll { it.type == 'jar' }
jarlar.each { not(it.groupId, it.artifactId, it.version) }
def kokler = ['compile', 'test'].collectMany { kapsam ->
    project.properties["android.$kapsam"].trim().split(/\s+/).collect { new Dependency(new DefaultArtifact(it), kapsam) }
}
def yonetilen = { adlar.collectMany { ad -> ['jar', 'aar'].collect { new Dependency(new DefaultArtifact("$ad:$it:${enYuksek[kok(ad)]}"), null) } } }
def kirli = new DefaultRepositorySystemSession(oturum)
kirli.dependencyGraphTransformer = null
def gezilen = [] as Set
def gez
gez = { dugum ->
    if (!gezilen.add(dugum.artifact)) return
    def a = dugum.artifact
    not(a.groupId, a.artifactId, a.baseVersion)
    sistem.readArtifactDescriptor(oturum, new ArtifactDescriptorRequest(a, depolar, null)).managedDependencies.each {
        not(it.artifact.groupId, it.artifact.artifactId, it.artifact.baseVersion)
    }
    dugum.children.each(gez)
}
sistem.collectDependencies(kirli, new CollectRequest(kokler, yonetilen(), depolar)).root.children.each(gez)

// With those versions managed, the resolved graph; each module as a jar, else as an AAR.
def surumu = { a -> enYuksek[kok("$a.groupId:$a.artifactId")] ?: a.version }
def istek = new CollectRequest(kokler.collect { it.setArtifact(it.artifact.setVersion(surumu(it.artifact))) }, yonetilen(), depolar)
def isleyici = new org.apache.maven.artifact.handler.DefaultArtifactHandler('jar')
isleyici.addedToClasspath = true
def eklenen = [], resler = [], paketler = []
def varolan = jarlar.collect { kok("$it.groupId:$it.artifactId") } as Set
def ekle = { a, kapsam, String ek, File dosya ->
    // Gradle writes its implementation dependencies as runtime; Kotlin needs them all to compile.
    def m = new org.apache.maven.artifact.DefaultArtifact(a.groupId, a.artifactId, a.version, kapsam == 'runtime' ? 'compile' : kapsam, 'jar', ek, isleyici)
    m.file = dosya
    eklenen << m
}
gezilen.clear()
def coz
coz = { dugum ->
    def a = dugum.artifact // its version is managed already
    if (!gezilen.add("$a.groupId:$a.artifactId") || kok("$a.groupId:$a.artifactId") in varolan) return
    dugum.children.each(coz)
    def dosya = ['jar', 'aar'].findResult { uzanti ->
        try { sistem.resolveArtifact(oturum, new ArtifactRequest(new DefaultArtifact(a.groupId, a.artifactId, a.classifier, uzanti, a.version), depolar, null)).artifact.file } catch (e) { null }
    }
    if (dosya == null) return // metadata-only root module
    if (dosya.name.endsWith('.jar')) return ekle(a, dugum.dependency.scope, null, dosya)
    def dizin = new File(hedef, "aar/$a.groupId-$a.artifactId")
    if (!dizin.exists()) new java.util.zip.ZipFile(dosya).withCloseable { zip ->
        zip.entries().findAll { !it.directory }.each { giris ->
            def cikti = new File(dizin, giris.name)
            cikti.parentFile.mkdirs()
            cikti.bytes = zip.getInputStream(giris).bytes
            // aapt (v1) rejects these two forms
            if (giris.name ==~ /res\/values.*\.xml/) cikti.text = cikti.getText('UTF-8')
                .replaceAll(/<id name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
                .replaceAll(/<attr name="android:lStar"\s*\/>/, '')
        }
    }
    ([new File(dizin, 'classes.jar')] + (new File(dizin, 'libs').listFiles()?.toList() ?: [])).findAll { it.exists() }
        .eachWithIndex { jar, i -> ekle(a, dugum.dependency.scope, i ? jar.name - '.jar' : null, jar) }
    if (new File(dizin, 'res').exists()) resler << new File(dizin, 'res').path
    if (new File(dizin, 'R.txt').size() > 0) paketler << (new File(dizin, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
}
sistem.collectDependencies(oturum, istek).root.children.each(coz)
project.resolvedArtifacts = new LinkedHashSet(project.artifacts + eklenen)

// R for the app and for each library package, and the resources apk that Robolectric reads.
def uret = new File(hedef, 'generated-sources/r')
def apk = new File(hedef, 'resources.ap_')
uret.mkdirs()
def komut = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', 'src/main/AndroidManifest.xml',
             '-S', 'src/main/res'] + resler.collectMany { ['-S', it] } +
            ['-I', project.properties['framework.res'], '--extra-packages', paketler.unique().join(':'), '-J', uret.path, '-F', apk.path]
def surec = komut.execute(null, project.basedir)
surec.waitForProcessOutput(System.out, System.err)
if (surec.exitValue()) throw new IllegalStateException("aapt failed: $komut")
project.addCompileSourceRoot(uret.path)
def ayar = new File(hedef, 'test-classes/com/android/tools/test_config.properties')
ayar.parentFile.mkdirs()
ayar.text = """android_merged_manifest=${new File(project.basedir, 'src/main/AndroidManifest.xml')}
android_merged_resources=${new File(project.basedir, 'src/main/res')}
android_merged_assets=${new File(project.basedir, 'src/main/assets')}
android_resource_apk=$apk
android_custom_package=com.example.deo
"""
