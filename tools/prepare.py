#!/usr/bin/env python3
"""Build step of pom.xml (phase generate-sources): AAR classes onto the class paths, resources, R.

target/aars/{main,test}/*.aar come from maven-dependency-plugin. This script
1. unpacks each AAR's classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes);
2. compiles the libraries' resources and src/main/res with Debian's aapt2 and links them against
   framework-res.apk (API 29) plus a small "android" supplement with the API 30-35 public resources
   that framework-res 29 lacks (read from android-all's android.R), keeping the first commit's ids
   (stable ids read from the R$type holders and from tools/literal-ids.txt);
3. writes R.java for the app's packages (every resource) and for each library (its R.txt symbols),
   all with the final ids, into target/res/r; the APK for Robolectric is target/res/resources.ap_.
"""
import glob, hashlib, io, os, re, shutil, struct, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = sys.argv[1] if len(sys.argv) > 1 else os.path.join(BASE, 'target')
RES = os.path.join(TARGET, 'res')
AAPT2 = '/usr/lib/android-sdk/build-tools/debian/aapt2'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_ALL = os.path.expanduser('~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/'
                                 'android-all-15-robolectric-14663667-2.jar')
SRC = os.path.join(BASE, 'src/main/java')
APP_PACKAGE = 'com.solnodex.symphony'
# packages of the app whose R the code reads (all hold every resource of the app)
APP_R_PACKAGES = [
    'com.solnodex.symphony', 'com.solnodex.symphony.common', 'com.solnodex.symphony.imagepicker',
    'com.solnodex.symphony.ui_components', 'com.solnodex.common.base', 'com.solnodex.common.res',
    'com.solnodex.common.ui', 'com.solnodex.component.account.impl', 'com.solnodex.component.mall.impl',
    'com.solnodex.component.sample.impl', 'com.solnodex.functional.ui.common', 'com.solnodex.functional.ui.record',
    'com.solnodex.functional.ui.user', 'com.solnodex.lib.filedownload', 'com.solnodex.lib.image',
    'com.solnodex.lib.imageviewer', 'com.solnodex.share', 'com.fenvevia.solnodex_app',
    'com.cynerix.flexiblewidgets', 'splitties.material.colors', 'com.mobile.auth',
]


def run(cmd):
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode != 0:
        sys.stderr.write(' '.join(cmd)[:2000] + '\n' + p.stdout + p.stderr)
        sys.exit(p.returncode)
    return p.stdout


def fingerprint(paths):
    h = hashlib.sha1()
    for p in sorted(paths):
        st = os.stat(p)
        h.update(('%s %d %d\n' % (p, st.st_size, st.st_mtime)).encode())
    return h.hexdigest()


def up_to_date(stamp, key):
    return os.path.exists(stamp) and open(stamp).read() == key


def unpack_classes(kind, dest):
    aars = sorted(glob.glob(os.path.join(TARGET, 'aars', kind, '*.aar')))
    if kind == 'test':  # only the AARs that the tests add
        main = set(os.listdir(os.path.join(TARGET, 'aars', 'main')))
        aars = [a for a in aars if os.path.basename(a) not in main]
    stamp = os.path.join(TARGET, 'aars', kind + '.stamp')
    key = fingerprint(aars)
    if up_to_date(stamp, key) and os.path.isdir(dest):
        return aars
    os.makedirs(dest, exist_ok=True)
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                        for entry in jar.infolist():
                            if entry.is_dir() or entry.filename.startswith('META-INF/versions/'):
                                continue
                            if entry.filename.endswith('module-info.class'):
                                continue
                            out = os.path.join(dest, entry.filename)
                            if os.path.exists(out):
                                continue
                            os.makedirs(os.path.dirname(out), exist_ok=True)
                            with open(out, 'wb') as f:
                                f.write(jar.read(entry))
    open(stamp, 'w').write(key)
    return aars


MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def expand_macros(res_dir):
    """aapt2 2.19 has no <macro>: put each macro's body where @macro/name is used."""
    macros = {}
    values_files = glob.glob(os.path.join(res_dir, 'values*', '*.xml'))
    for f in values_files:
        for m in MACRO.finditer(open(f, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2).strip()
    if not macros:
        return
    def sub(text):
        for _ in range(5):
            new = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            if new == text:
                break
            text = new
        return text
    for f in glob.glob(os.path.join(res_dir, '*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        new = sub(MACRO.sub('', text))
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)


def library_resources(aars):
    """Unpacks res/, R.txt and the package of each AAR; compiles its res. Returns (pkg, rtxt, flat) list."""
    libs = []
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        out = os.path.join(RES, 'libs', name)
        flat = os.path.join(out, 'res.zip')
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            manifest = z.read('AndroidManifest.xml').decode('utf-8', 'replace') if 'AndroidManifest.xml' in names else ''
            m = re.search(r'package="([^"]+)"', manifest)
            pkg = m.group(1) if m else None
            rtxt = z.read('R.txt').decode() if 'R.txt' in names else ''
            has_res = any(n.startswith('res/') and not n.endswith('/') for n in names)
            if has_res and not os.path.exists(flat):
                shutil.rmtree(out, ignore_errors=True)
                for n in names:
                    if n.startswith('res/') and not n.endswith('/'):
                        z.extract(n, out)
                expand_macros(os.path.join(out, 'res'))
                run([AAPT2, 'compile', '--dir', os.path.join(out, 'res'), '-o', flat])
        libs.append((pkg, rtxt, flat if has_res else None))
    return libs


def android_supplement():
    """An "android" package with the public resources of API 30-35 that framework-res 29 lacks."""
    out = os.path.join(RES, 'android-supplement')
    apk = os.path.join(out, 'supplement.apk')
    if os.path.exists(apk):
        return apk
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(os.path.join(out, 'res', 'values'))
    have = set()
    for line in run([AAPT2, 'dump', 'resources', FRAMEWORK]).splitlines():
        m = re.match(r'\s+resource 0x([0-9a-f]{8}) (\w+)/([\w.]+)', line)
        if m:
            have.add((m.group(2), m.group(3)))
    tmp = os.path.join(out, 'classes')
    with zipfile.ZipFile(ANDROID_ALL) as z:
        classes = [n for n in z.namelist() if re.match(r'android/R\$\w+\.class$', n)]
        for n in classes:
            z.extract(n, tmp)
    missing = []
    for n in classes:
        cls = n[:-6].replace('/', '.')
        rtype = cls.split('$')[1]
        if rtype == 'styleable':
            continue
        text = run(['javap', '-constants', '-cp', tmp, cls])
        for m in re.finditer(r'public static final int (\w+) = (-?\d+);', text):
            name, value = m.group(1), int(m.group(2)) & 0xffffffff
            if (rtype, name) not in have and (value >> 24) == 0x01:
                missing.append((rtype, name, value))
    body, public = [], []
    for rtype, name, value in missing:
        if rtype == 'attr':
            body.append('<attr name="%s"/>' % name)
        elif rtype == 'style':
            body.append('<style name="%s"/>' % name)
        elif rtype in ('id',):
            body.append('<item type="id" name="%s"/>' % name)
        elif rtype == 'string':
            body.append('<string name="%s">%s</string>' % (name, name))
        elif rtype == 'dimen':
            body.append('<dimen name="%s">0dp</dimen>' % name)
        elif rtype == 'color':
            body.append('<color name="%s">#00000000</color>' % name)
        elif rtype == 'integer':
            body.append('<integer name="%s">0</integer>' % name)
        elif rtype == 'bool':
            body.append('<bool name="%s">false</bool>' % name)
        elif rtype == 'drawable':
            body.append('<drawable name="%s">#00000000</drawable>' % name)
        else:
            continue
        # linked as package 0x7f (aapt2 2.19 takes no other), the package id is set to 0x01 below
        public.append('<public type="%s" name="%s" id="0x%08x"/>' % (rtype, name, value | 0x7f000000))
    with open(os.path.join(out, 'res', 'values', 'values.xml'), 'w') as f:
        f.write('<resources>\n%s\n</resources>\n' % '\n'.join(body))
    with open(os.path.join(out, 'res', 'values', 'public.xml'), 'w') as f:
        f.write('<resources>\n%s\n</resources>\n' % '\n'.join(public))
    with open(os.path.join(out, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run([AAPT2, 'compile', '--dir', os.path.join(out, 'res'), '-o', os.path.join(out, 'res.zip')])
    linked = os.path.join(out, 'linked.apk')
    run([AAPT2, 'link', '-o', linked, '--manifest', os.path.join(out, 'AndroidManifest.xml'), os.path.join(out, 'res.zip')])
    with zipfile.ZipFile(linked) as zin, zipfile.ZipFile(apk, 'w') as zout:
        for info in zin.infolist():
            data = zin.read(info)
            if info.filename == 'resources.arsc':
                data = bytearray(data)
                pos = struct.unpack_from('<H', data, 2)[0]  # after the table header
                while pos < len(data):
                    ctype, hsize, csize = struct.unpack_from('<HHI', data, pos)
                    if ctype == 0x0200:  # RES_TABLE_PACKAGE_TYPE
                        struct.pack_into('<I', data, pos + 8, 0x01)
                    pos += csize
                data = bytes(data)
            zout.writestr(info, data)
    return apk


def stable_ids():
    """The ids of the first commit: R$type holders and tools/literal-ids.txt."""
    ids = {}
    for path in glob.glob(os.path.join(BASE, 'src/main/java/**/R$*.java'), recursive=True):
        rtype = os.path.basename(path)[2:-5]
        if rtype == 'styleable':
            continue
        for m in re.finditer(r'public static (?:final )?int (\w+) = (0x[0-9a-fA-F]+|\d+);', open(path).read()):
            ids[(rtype, m.group(1))] = int(m.group(2), 0)
    lit = os.path.join(BASE, 'tools', 'literal-ids.txt')
    if os.path.exists(lit):
        for line in open(lit):
            line = line.split('#')[0].strip()
            if line:
                res, value = line.split('=')
                rtype, name = res.strip().split('/')
                ids[(rtype, name)] = int(value.strip(), 0)
    path = os.path.join(RES, 'stable-ids.txt')
    with open(path, 'w') as f:
        for (rtype, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
            f.write('%s:%s/%s = 0x%08x\n' % (APP_PACKAGE, rtype, name, value))
    return path


def parse_rtxt(text):
    """R.txt lines -> list of (jtype, rtype, name, value)."""
    rows = []
    for line in text.splitlines():
        parts = line.split(' ', 3)
        if len(parts) == 4:
            rows.append(tuple(parts))
    return rows


def write_r(pkg, rows, final_rows, out_dir):
    final = {(r[1], r[2]): r for r in final_rows}
    by_type = {}
    for jtype, rtype, name, value in rows:
        f = final.get((rtype, name))
        if f is None:
            continue
        by_type.setdefault(rtype, []).append(f)
    d = os.path.join(out_dir, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    lines = ['package %s;' % pkg, '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        for jtype, _, name, value in by_type[rtype]:
            if jtype == 'int[]':
                lines.append('    public static final int[] %s = %s;' % (name, value))
            else:
                lines.append('    public static final int %s = %s;' % (name, value))
        lines.append('  }')
    lines.append('}')
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('\n'.join(lines) + '\n')


def main():
    main_aars = unpack_classes('main', os.path.join(TARGET, 'classes'))
    unpack_classes('test', os.path.join(TARGET, 'test-classes'))
    os.makedirs(RES, exist_ok=True)
    os.makedirs(os.path.join(TARGET, 'tmp'), exist_ok=True)  # surefire's java.io.tmpdir
    libs = library_resources(main_aars)
    supplement = android_supplement()
    ids = stable_ids()
    app_res = os.path.join(BASE, 'src/main/res')
    app_flat = os.path.join(RES, 'app.zip')
    if os.path.exists(app_flat):
        os.remove(app_flat)
    if os.path.isdir(app_res):
        run([AAPT2, 'compile', '--dir', app_res, '-o', app_flat])
    manifest = os.path.join(BASE, 'src/main/AndroidManifest.xml')
    r_dir = os.path.join(RES, 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(RES, 'resources.ap_')
    cmd = [AAPT2, 'link', '-o', apk, '--manifest', manifest, '-I', FRAMEWORK, '-I', supplement,
           '--stable-ids', ids, '--auto-add-overlay', '--no-version-vectors', '--min-sdk-version', '24',
           '--java', r_dir, '--custom-package', APP_PACKAGE,
           '--extra-packages', ':'.join(p for p in APP_R_PACKAGES if p != APP_PACKAGE),
           '--output-text-symbols', os.path.join(RES, 'R.txt')]
    for _, _, flat in libs:
        if flat:
            cmd += ['-R', flat]
    if os.path.exists(app_flat):
        cmd += ['-R', app_flat]
    assets = os.path.join(BASE, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    run(cmd)
    for path in glob.glob(os.path.join(r_dir, '**', 'R.java'), recursive=True):  # drop aapt2's javadoc
        text = open(path).read()
        open(path, 'w').write(re.sub(r'\n\s*/\*\*.*?\*/', '', text, flags=re.S))
    shutil.copy(manifest, os.path.join(RES, 'AndroidManifest.xml'))
    final_rows = parse_rtxt(open(os.path.join(RES, 'R.txt')).read())
    done = set(APP_R_PACKAGES)
    for pkg, rtxt, _ in libs:
        if pkg and pkg not in done and rtxt:
            write_r(pkg, parse_rtxt(rtxt), final_rows, r_dir)
            done.add(pkg)


if __name__ == '__main__':
    main()
