#!/usr/bin/env python3
"""Build step run by Maven in generate-sources: unpacks the AndroidX archives, makes R with aapt,
and tells Robolectric where the packaged resources and the manifest are.
Usage: android_resources.py <target dir> <generated R dir>"""
import os, re, shutil, subprocess, sys, zipfile

target, gen = sys.argv[1], sys.argv[2]
classes = os.path.join(target, 'classes')
unpacked = os.path.join(target, 'aar-unpacked')
os.makedirs(classes, exist_ok=True)
os.makedirs(gen, exist_ok=True)

res_dirs, packages = [], []
for name in sorted(os.listdir(os.path.join(target, 'aar'))):
    if not name.endswith('.aar'):
        continue
    out = os.path.join(unpacked, name[:-4])
    if not os.path.isdir(out):
        with zipfile.ZipFile(os.path.join(target, 'aar', name)) as z:
            z.extractall(out)
        # Debian's aapt is the older one: it knows neither <id name=".."/> nor android:lStar
        for root, _, files in os.walk(os.path.join(out, 'res')):
            for f in files:
                if f.endswith('.xml'):
                    p = os.path.join(root, f)
                    text = open(p, encoding='utf-8').read()
                    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
                    fixed = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', fixed)
                    if fixed != text:
                        open(p, 'w', encoding='utf-8').write(fixed)
    jars = [os.path.join(out, 'classes.jar')]
    libs = os.path.join(out, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [m for m in z.namelist() if m != 'META-INF/MANIFEST.MF'])
    manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    res = os.path.join(out, 'res')
    if os.path.isdir(res) and os.listdir(res):
        res_dirs.append(res)

apk = os.path.join(target, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '-J', gen,
       '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res']
for res in res_dirs:
    cmd += ['-S', res]
cmd += ['--extra-packages', ':'.join(sorted(set(packages)) + ['compose.registry']),
        '-A', 'src/main/assets', '-I', '/usr/share/android-framework-res/framework-res.apk', '-F', apk]
subprocess.run(cmd, check=True)

config = os.path.join(classes, 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\n' % os.path.abspath(apk))
    f.write('android_merged_manifest=%s\n' % os.path.abspath('src/main/AndroidManifest.xml'))
    f.write('android_custom_package=com.evrodex\n')
