// Run by gmavenplus in generate-sources: Maven puts no AAR on a class path, so each resolved AAR
// is unpacked under target/aars and stands on the class paths as its classes.jar; then Debian's
// aapt makes R (for the app and each library package) and the resource package Robolectric loads.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aars/${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        def zip = new ZipFile(a.file)
        zip.entries().findAll { !it.directory }.each { e ->
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            out.withOutputStream { it << zip.getInputStream(e) }
        }
        zip.close()
    }
    def classes = new File(dir, 'classes.jar')
    a.file = classes
    a.artifactHandler = jarHandler
    def res = new File(dir, 'res')
    if (a.scope != 'test' && res.list()) {
        resDirs << res.path
        packages << new groovy.xml.XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    }
}
def gen = new File(target, 'generated-sources/r')
gen.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '--min-sdk-version', '21', '--target-sdk-version', '29',
           '-M', "${project.basedir}/src/main/AndroidManifest.xml", '-S', "${project.basedir}/src/main/res"]
resDirs.each { cmd += ['-S', it] }
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk',
        '--extra-packages', packages.unique().join(':'),
        '-J', gen.path, '-F', new File(target, 'resources.ap_').path]
def proc = new ProcessBuilder(cmd*.toString()).inheritIO().start()
if (proc.waitFor() != 0) throw new IllegalStateException('aapt failed: ' + cmd.join(' '))
project.addCompileSourceRoot(gen.path)
